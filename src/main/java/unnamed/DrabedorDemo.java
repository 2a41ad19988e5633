package unnamed;

import com.drabedor.Question;
import com.drabedor.dm;
import com.drabedor.dp;
import com.drabedor.fq;
import com.drabedor.gm;
import com.drabedor.iq;
import com.drabedor.km;
import com.drabedor.kp;
import com.drabedor.kq;
import com.drabedor.lm;
import com.drabedor.mm;
import com.drabedor.np;
import com.drabedor.TypedValue;
import com.drabedor.PacketData;
import com.drabedor.sp;
import com.drabedor.sr;
import com.drabedor.tp;
import com.drabedor.vp;
import com.drabedor.Item;
import com.drabedor.zn;

import java.io.PrintStream;
import java.util.Vector;

public class DrabedorDemo {

 private static final String[] MESSAGES;

 static {
  String encoded[] = {
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", ""
   };
  MESSAGES = new String[encoded.length];
  for(int i = 0; i < encoded.length; i++) {
   MESSAGES[i] = decode(encoded[i]);
  }
 }

 // XOR-decodes an embedded string with a repeating five-value key
 private static String decode(String s) {
  char cs[] = s.toCharArray();
  for(int i = 0; i < cs.length; i++) {
   int key;
   switch(i % 5) {
    case 0:
     key = 79;
     break;
    case 1:
     key = 16;
     break;
    case 2:
     key = 100;
     break;
    case 3:
     key = 82;
     break;
    default:
     key = 92;
     break;
   }
   cs[i] = (char)(cs[i] ^ key);
  }
  return new String(cs).intern();
 }

 public static void main(String argv[]) {
  boolean alternate = Flags.alternate;
  PrintStream out = System.out;
  out.println(MESSAGES[28]);
  out.println(MESSAGES[14]);
  try {
   zn.b(7);
   dm connection = zn.a(new sr(MESSAGES[27], MESSAGES[18], MESSAGES[8], MESSAGES[26]));
   // which services are exercised, by service index
   boolean testService0 = true;
   boolean testService9 = false;
   boolean testService8 = false;
   boolean testService2 = false;
   if(!alternate && testService0) {
    km service = (km)connection.e(0);
    if(service != null) {
     out.println(service);
    } else {
     out.println(MESSAGES[22] + dp.a(0));
    }
    PacketData info = service == null ? null : service.a_3();
    if(info != null) {
     out.println(MESSAGES[40] + info.getServerName());
     out.println(MESSAGES[48] + info.getMajorVersion() + MESSAGES[31] + info.getMinorVersion() + "" + info.getPlatformId());
     out.println(MESSAGES[17] + Integer.toHexString(info.getServerType()));
     out.println(MESSAGES[43] + info.getComment());
    }
    Question listing = service == null ? null : service.b_3();
    if(listing != null) {
     Vector vector = listing.getEntries();
     out.println(MESSAGES[5] + vector.size());
     for(int i = 0; i < vector.size(); i++) {
      Item entry = (Item)vector.get(i);
      out.println(MESSAGES[13] + entry.toString());
     }

    }
   }
   if(!alternate && testService9) {
    gm service = (gm)connection.e(9);
    if(service != null) {
     out.println(service);
    } else {
     out.println(MESSAGES[22] + dp.a(9));
    }
    fq field = service.a(MESSAGES[7]);
    if(field != null) {
     out.println(MESSAGES[47] + field.toString());
    }
    int start = service.a(field);
    out.println(MESSAGES[0] + field.c() + MESSAGES[36] + start + MESSAGES[10]);
    int count = service.b(field);
    out.println(MESSAGES[0] + field.c() + MESSAGES[9] + count);
    kp records = service.a(field, 10, (start + count) - 1);
    if(records != null) {
     for(int i = 0; i < records.b(); i++) {
      out.println("" + (i + 1) + MESSAGES[34] + records.a(i));
     }

    }
    service.d(field);
    out.println(MESSAGES[49]);
   }
   if(!alternate && testService8) {
    lm service = (lm)connection.e(8);
    if(service != null) {
     out.println(service);
    } else {
     out.println(MESSAGES[22] + dp.a(8));
    }
    iq handle = service.a(MESSAGES[1]);
    sp details = service.b(handle);
    if(details != null) {
     out.println(MESSAGES[29] + details.toString());
    }
    vp entries = service.a(63, 3);
    if(entries != null) {
     for(int i = 0; i < entries.b(); i++) {
      tp entry = entries.a(i);
      System.out.println("" + (i + 1) + MESSAGES[34] + entry.toString());
     }

    }
    tp status = service.c(handle);
    if(status != null) {
     out.println(MESSAGES[32] + status.toString());
    }
    service.f(handle);
    iq lastHandle = null;
    String names[] = {
      MESSAGES[23], MESSAGES[33], MESSAGES[12], MESSAGES[24], MESSAGES[41]
     };
    for(int i = 0; i < names.length; i++) {
     try {
      lastHandle = service.a(names[i]);
      if(lastHandle != null) {
       out.println(MESSAGES[44] + names[i] + MESSAGES[34] + lastHandle.toString());
       service.f(lastHandle);
      }
     }
     catch(Exception exception) {
      out.println(MESSAGES[20] + names[i]);
      out.println(MESSAGES[13] + exception.toString());
     }
    }

    service.e(lastHandle);
    // poll up to 20 times until the state becomes 1
    int state = 4;
    int attempts = 0;
    while(state != 1 && attempts++ < 20) {
     try {
      out.println(MESSAGES[25]);
      Thread.sleep(500L);
     }
     catch(InterruptedException interruptedexception) { }
     state = service.c(lastHandle).d();
    }
    service.d(lastHandle);
    // poll up to 20 times until the state becomes 4
    state = 1;
    attempts = 0;
    while(state != 4 && attempts++ < 20) {
     try {
      out.println(MESSAGES[3]);
      Thread.sleep(500L);
     }
     catch(InterruptedException interruptedexception1) { }
     state = service.c(lastHandle).d();
    }
    service.f(lastHandle);
    service.j();
    out.println(MESSAGES[49]);
   }
   if(alternate ? testService0 : testService2) {
    mm service = (mm)connection.e(2);
    if(!alternate && service != null) {
     out.println(service);
    } else {
     out.println(MESSAGES[22] + dp.a(2));
    }
    kq defaultFolder = service.e_3();
    if(defaultFolder != null) {
     out.println(MESSAGES[2] + defaultFolder.toString());
    }
    TypedValue item = service.c(defaultFolder, MESSAGES[46]);
    if(!alternate) {
     if(item != null) {
      out.println(MESSAGES[15] + item.getData().length + MESSAGES[38] + item.getType());
     }
     item = service.c(defaultFolder, MESSAGES[39]);
     if(item != null) {
      out.println(MESSAGES[37] + item.getData().length + MESSAGES[38] + item.getType());
     }
     item = service.c(defaultFolder, MESSAGES[21]);
    }
    if(alternate || item != null) {
     if(!alternate) {
      out.println(MESSAGES[6] + item.getData().length + MESSAGES[38] + item.getType());
     }
     com.drabedor.util.ByteEncoder.hexDump(item.getData(), 400, 0);
    }
    kq baseFolder = service.a_3();
    if(baseFolder != null) {
     out.println(MESSAGES[42] + baseFolder.toString());
    }
    Vector vector1 = service.c(baseFolder);
    if(alternate || vector1 != null) {
     if(!alternate) {
      out.println(MESSAGES[16]);
     }
     for(int i = 0; i < vector1.size(); i++) {
      kq child = (kq)vector1.get(i);
      out.println("" + (i + 1) + MESSAGES[34] + child);
      if(alternate) {
       return;
      }
      if(alternate) {
       break;
      }
     }

    }
    kq level1 = service.a(baseFolder, MESSAGES[4]);
    kq level2 = service.a(level1, MESSAGES[30]);
    kq level3 = service.a(level2, MESSAGES[45]);
    out.println(MESSAGES[19]);
    out.println(MESSAGES[13] + level1);
    out.println(MESSAGES[13] + level2);
    out.println(MESSAGES[13] + level3);
    Vector vector2 = service.b(level3);
    if(alternate || vector2 != null) {
     if(!alternate) {
      out.println(MESSAGES[11]);
     }
     for(int i = 0; i < vector2.size(); i++) {
      TypedValue content = (TypedValue)vector2.get(i);
      out.println("" + (i + 1) + MESSAGES[34] + content);
      if(alternate) {
       return;
      }
      if(alternate) {
       break;
      }
     }

    }
    np result = service.b(level1, (String)null);
    if(result != null) {
     out.println(MESSAGES[35] + result.toString());
    }
    kq cleanupCheck = level1;
    if(!alternate) {
     if(cleanupCheck != null) {
      service.a(level3);
      service.a(level2);
      service.a(level1);
     }
     cleanupCheck = baseFolder;
    }
    if(cleanupCheck != null) {
     service.a(baseFolder);
    }
    out.println(MESSAGES[49]);
   }
   connection.b();
  }
  catch(Exception e) {
   e.printStackTrace(out);
  }
 }
}
