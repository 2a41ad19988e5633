/*
 * Connects to host args[0] and share args[1], lists the entries of folder args[2] with their
 * sizes, then copies file args[3] from that folder to standard output in reads of up to 4096
 * bytes.
 */
import com.drabedor.Connector;
import com.drabedor.DiskSession;
import com.drabedor.FileInfo;
import com.drabedor.NetFileInputStream;
import com.drabedor.SearchContext;
import com.drabedor.ConnectionTarget;

/**
 * Lists a folder of an SMB share and prints a file from it, as a client of the share.
 *
 * Arguments: host share folder file [user password]; without a user it logs in anonymously.
 */
public class ListShare {

  public static void main(String[] args) throws Exception {
    // User and password sit at args[4] and args[5], after the file name, so a login needs all six
    // arguments.
    ConnectionTarget url = new ConnectionTarget(args[0], args[1], args.length > 4 ? args[4] : null, args.length > 5 ? args[5] : null, null);
    DiskSession share = Connector.connect(url, 0).openDiskSession();

    SearchContext search = share.startSearch(ConnectionTarget.joinPath(args[2], "*"), 0x16);
    FileInfo entry;
    while ((entry = search.nextEntry()) != null)
      System.out.println(entry.getName() + "\t" + entry.getSizeLong());

    NetFileInputStream file = share.openFile(ConnectionTarget.joinPath(args[2], args[3]), false);
    byte[] buf = new byte[4096];
    int len;
    // The loop ends at the first read that returns zero or less; the stream is closed before the
    // share.
    while ((len = file.readInto(buf, buf.length, 0)) > 0)
      System.out.write(buf, 0, len);
    System.out.flush();
    file.closeStream();
    share.close();
  }
}
