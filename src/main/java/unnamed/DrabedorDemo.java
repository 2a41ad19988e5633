package unnamed;

import com.drabedor.ShareList;
import com.drabedor.AdminConnection;
import com.drabedor.ServiceNames;
import com.drabedor.EventLogHandle;
import com.drabedor.EventLogProxy;
import com.drabedor.ServiceHandle;
import com.drabedor.ServerServiceProxy;
import com.drabedor.EventLogRecords;
import com.drabedor.RegistryKey;
import com.drabedor.ServiceControlProxy;
import com.drabedor.RegistryProxy;
import com.drabedor.RegistryKeyInfo;
import com.drabedor.TypedValue;
import com.drabedor.ServerInfo;
import com.drabedor.ServiceConfig;
import com.drabedor.AdminConnectionParams;
import com.drabedor.ServiceStatus;
import com.drabedor.ServiceStatusList;
import com.drabedor.ShareInfo;
import com.drabedor.AdminConnector;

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
   AdminConnector.setDebugLevel(7);
   AdminConnection connection = AdminConnector.connect(new AdminConnectionParams(MESSAGES[27], MESSAGES[18], MESSAGES[8], MESSAGES[26]));
   // which services are exercised, by service index
   boolean testService0 = true;
   boolean testService9 = false;
   boolean testService8 = false;
   boolean testService2 = false;
   if(!alternate && testService0) {
    ServerServiceProxy service = (ServerServiceProxy)connection.openService(0);
    if(service != null) {
     out.println(service);
    } else {
     out.println(MESSAGES[22] + ServiceNames.nameOf(0));
    }
    ServerInfo info = service == null ? null : service.getServerInfo();
    if(info != null) {
     out.println(MESSAGES[40] + info.getServerName());
     out.println(MESSAGES[48] + info.getMajorVersion() + MESSAGES[31] + info.getMinorVersion() + "" + info.getPlatformId());
     out.println(MESSAGES[17] + Integer.toHexString(info.getServerType()));
     out.println(MESSAGES[43] + info.getComment());
    }
    ShareList listing = service == null ? null : service.enumerateShares();
    if(listing != null) {
     Vector vector = listing.getEntries();
     out.println(MESSAGES[5] + vector.size());
     for(int i = 0; i < vector.size(); i++) {
      ShareInfo entry = (ShareInfo)vector.get(i);
      out.println(MESSAGES[13] + entry.toString());
     }

    }
   }
   if(!alternate && testService9) {
    EventLogProxy service = (EventLogProxy)connection.openService(9);
    if(service != null) {
     out.println(service);
    } else {
     out.println(MESSAGES[22] + ServiceNames.nameOf(9));
    }
    EventLogHandle log = service.openLog(MESSAGES[7]);
    if(log != null) {
     out.println(MESSAGES[47] + log.toString());
    }
    int start = service.getOldestRecord(log);
    out.println(MESSAGES[0] + log.getName() + MESSAGES[36] + start + MESSAGES[10]);
    int count = service.getRecordCount(log);
    out.println(MESSAGES[0] + log.getName() + MESSAGES[9] + count);
    EventLogRecords records = service.readRecords(log, 10, (start + count) - 1);
    if(records != null) {
     for(int i = 0; i < records.size(); i++) {
      out.println("" + (i + 1) + MESSAGES[34] + records.get(i));
     }

    }
    service.closeLog(log);
    out.println(MESSAGES[49]);
   }
   if(!alternate && testService8) {
    ServiceControlProxy service = (ServiceControlProxy)connection.openService(8);
    if(service != null) {
     out.println(service);
    } else {
     out.println(MESSAGES[22] + ServiceNames.nameOf(8));
    }
    ServiceHandle handle = service.openService(MESSAGES[1]);
    ServiceConfig details = service.queryConfig(handle);
    if(details != null) {
     out.println(MESSAGES[29] + details.toString());
    }
    ServiceStatusList entries = service.enumServices(63, 3);
    if(entries != null) {
     for(int i = 0; i < entries.size(); i++) {
      ServiceStatus entry = entries.get(i);
      System.out.println("" + (i + 1) + MESSAGES[34] + entry.toString());
     }

    }
    ServiceStatus status = service.queryStatus(handle);
    if(status != null) {
     out.println(MESSAGES[32] + status.toString());
    }
    service.closeHandle(handle);
    ServiceHandle lastHandle = null;
    String names[] = {
      MESSAGES[23], MESSAGES[33], MESSAGES[12], MESSAGES[24], MESSAGES[41]
     };
    for(int i = 0; i < names.length; i++) {
     try {
      lastHandle = service.openService(names[i]);
      if(lastHandle != null) {
       out.println(MESSAGES[44] + names[i] + MESSAGES[34] + lastHandle.toString());
       service.closeHandle(lastHandle);
      }
     }
     catch(Exception exception) {
      out.println(MESSAGES[20] + names[i]);
      out.println(MESSAGES[13] + exception.toString());
     }
    }

    service.stopService(lastHandle);
    // poll up to 20 times until the state becomes 1
    int state = 4;
    int attempts = 0;
    while(state != 1 && attempts++ < 20) {
     try {
      out.println(MESSAGES[25]);
      Thread.sleep(500L);
     }
     catch(InterruptedException interruptedexception) { }
     state = service.queryStatus(lastHandle).getState();
    }
    service.startService(lastHandle);
    // poll up to 20 times until the state becomes 4
    state = 1;
    attempts = 0;
    while(state != 4 && attempts++ < 20) {
     try {
      out.println(MESSAGES[3]);
      Thread.sleep(500L);
     }
     catch(InterruptedException interruptedexception1) { }
     state = service.queryStatus(lastHandle).getState();
    }
    service.closeHandle(lastHandle);
    service.close();
    out.println(MESSAGES[49]);
   }
   if(alternate ? testService0 : testService2) {
    RegistryProxy service = (RegistryProxy)connection.openService(2);
    if(!alternate && service != null) {
     out.println(service);
    } else {
     out.println(MESSAGES[22] + ServiceNames.nameOf(2));
    }
    RegistryKey defaultFolder = service.openDefaultKey();
    if(defaultFolder != null) {
     out.println(MESSAGES[2] + defaultFolder.toString());
    }
    TypedValue item = service.queryValue(defaultFolder, MESSAGES[46]);
    if(!alternate) {
     if(item != null) {
      out.println(MESSAGES[15] + item.getData().length + MESSAGES[38] + item.getType());
     }
     item = service.queryValue(defaultFolder, MESSAGES[39]);
     if(item != null) {
      out.println(MESSAGES[37] + item.getData().length + MESSAGES[38] + item.getType());
     }
     item = service.queryValue(defaultFolder, MESSAGES[21]);
    }
    if(alternate || item != null) {
     if(!alternate) {
      out.println(MESSAGES[6] + item.getData().length + MESSAGES[38] + item.getType());
     }
     com.drabedor.util.ByteEncoder.hexDump(item.getData(), 400, 0);
    }
    RegistryKey baseFolder = service.openBaseKey();
    if(baseFolder != null) {
     out.println(MESSAGES[42] + baseFolder.toString());
    }
    Vector vector1 = service.enumKeys(baseFolder);
    if(alternate || vector1 != null) {
     if(!alternate) {
      out.println(MESSAGES[16]);
     }
     for(int i = 0; i < vector1.size(); i++) {
      RegistryKey child = (RegistryKey)vector1.get(i);
      out.println("" + (i + 1) + MESSAGES[34] + child);
      if(alternate) {
       return;
      }
      if(alternate) {
       break;
      }
     }

    }
    RegistryKey level1 = service.openKey(baseFolder, MESSAGES[4]);
    RegistryKey level2 = service.openKey(level1, MESSAGES[30]);
    RegistryKey level3 = service.openKey(level2, MESSAGES[45]);
    out.println(MESSAGES[19]);
    out.println(MESSAGES[13] + level1);
    out.println(MESSAGES[13] + level2);
    out.println(MESSAGES[13] + level3);
    Vector vector2 = service.enumValues(level3);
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
    RegistryKeyInfo result = service.queryKeyInfo(level1, null);
    if(result != null) {
     out.println(MESSAGES[35] + result.toString());
    }
    RegistryKey cleanupCheck = level1;
    if(!alternate) {
     if(cleanupCheck != null) {
      service.closeKey(level3);
      service.closeKey(level2);
      service.closeKey(level1);
     }
     cleanupCheck = baseFolder;
    }
    if(cleanupCheck != null) {
     service.closeKey(baseFolder);
    }
    out.println(MESSAGES[49]);
   }
   connection.close();
  }
  catch(Exception e) {
   e.printStackTrace(out);
  }
 }
}
