/*
 * Creates an SqlStorage, sets flag bits and prints the feature checks. It then hands the store a
 * CacheConfig and an empty PropertySet to configure itself from, printing any refusal and whether
 * it ended up connected.
 */
import com.drabedor.CacheConfig;
import com.drabedor.CacheManager;
import com.drabedor.SqlStorage;
import com.drabedor.util.PropertySet;

/**
 * Does the cache's part for the SQL store: builds its configuration, enables features and
 * configures the store from parameters.
 */
public class SqlStoreHost {

  public static void main(String[] args) throws Exception {
    SqlStorage store = new SqlStorage();
    // 0x41 sets bits 0x01 and 0x40; the line below prints whether features 1 and 64 then read as
    // on.
    store.setFlag(0x41);
    System.out.println("capabilities 0x7f: " + store.hasFlag(0x7f) + ", features 1 and 64 on: "
        + (store.hasFeatureOne() && store.hasFeatureSixtyFour()));
    CacheConfig config = new CacheConfig("/srv/cache", store, new CacheManager(60000L), 60000L, 0L);
    try {
      store.handleMessage(config, new PropertySet());
    } catch (Exception e) {
      // the parameter names are hidden strings, so no database can be named
      System.out.println("configuration refused: " + e);
    }
    System.out.println("connected: " + store.isConnected());
  }
}
