/*
 * Loads a DiskDriver by reflection, lets it load its root from an empty property set, then builds
 * a root session and a tree connection on the folder in args[0]. A file is written straight to
 * disk with java.nio. The driver then reports the file's type, renames it, reports again, deletes
 * it and reports once more, so each printed type shows what the driver sees after that step.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.crypto.SecretKey;

import com.drabedor.ClientInfo;
import com.drabedor.SessionContext;
import com.drabedor.DiskDriver;
import com.drabedor.DiskDeviceContext;
import com.drabedor.TreeConnection;
import com.drabedor.TaskException;
import com.drabedor.util.PropertySet;

/**
 * Does the file server's part for a disk driver: loads the driver by class name, configures a
 * share, and runs plain operations on a folder through a tree connection to it.
 *
 * Arguments: a folder to use as the share's root [the driver's class name].
 */
public class DiskDriverHost {

  public static void main(String[] args) throws Exception {
    // With only the folder argument the built-in driver class name is used; args[0] must be
    // present in every case or the later lines throw.
    String className = args.length > 1 ? args[1] : "com.bradania.system.spitfire.CachedCryptFileSystem";
    DiskDriver driver = (DiskDriver) Class.forName(className).getDeclaredConstructor().newInstance();
    try {
      // A refusal is printed and the run goes on, so the file calls below still reach a driver
      // whose root did not load.
      driver.loadRoot(new PropertySet());
    } catch (TaskException e) {
      System.out.println("loadRoot refused the share: " + e);
    }

    // the root user's session and a tree connection to the folder
    SessionContext sess = new SessionContext(null, new ClientInfo() {
      public int getUid() {
        return 0;
      }

      public int getGid() {
        return 0;
      }

      public SecretKey getSessionKey() {
        return null;
      }
    }, null, "SMB", 0);
    TreeConnection tree = new TreeConnection(new DiskDeviceContext(args[0]));

    Files.write(new File(args[0], "example.txt").toPath(), "example".getBytes());
    System.out.println("example.txt type " + driver.getFileType(sess, tree, "\\example.txt"));
    driver.renameFile(sess, tree, "\\example.txt", "\\renamed.txt");
    System.out.println("renamed.txt type " + driver.getFileType(sess, tree, "\\renamed.txt"));
    try {
      driver.deleteFile(sess, tree, "\\renamed.txt");
    } catch (IOException e) {
      System.out.println("delete: " + e);
    }
    System.out.println("renamed.txt type after delete " + driver.getFileType(sess, tree, "\\renamed.txt"));
  }
}
