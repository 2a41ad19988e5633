/*
 * Configures a LocalFileHandler on the folder in args[0] and creates \reports through it. It
 * writes draft.txt directly on disk, renames it through the handler and lists the folder. It then
 * removes \reports through the handler and prints whether the folder is still there.
 */
import java.io.File;
import java.nio.file.Files;

import com.drabedor.LocalFileHandler;
import com.drabedor.NameValuePair;
import com.drabedor.util.PropertySet;

/**
 * Does the file server's part for the pass-through cache handler: configures it on a root
 * folder and runs its folder operations there.
 *
 * Argument: the root folder.
 */
public class LocalShareHost {

  public static void main(String[] args) throws Exception {
    LocalFileHandler handler = new LocalFileHandler();
    PropertySet params = new PropertySet();
    // the handler's property names are hidden, so the root is configured under the empty name
    params.add(new NameValuePair("", args[0]));
    handler.readResponse(params, null);

    handler.createDirectory("\\reports", 0);
    // The file is written with java.nio rather than through the handler, so the rename below acts
    // on a file the handler did not create.
    Files.write(new File(args[0], "reports/draft.txt").toPath(), "draft".getBytes());
    handler.rename("\\reports\\draft.txt", 0, "\\reports\\final.txt", false);
    System.out.println("after rename: " + String.join(", ", new File(args[0], "reports").list()));
    handler.connect("\\reports\\final.txt", 0, 0);
    handler.removeDirectory("\\reports", 0);
    System.out.println("reports folder left: " + new File(args[0], "reports").exists());
  }
}
