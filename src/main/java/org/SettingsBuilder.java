/*
 * Collects thirty-six string settings through chained setters, each preset in the constructor from
 * a static string table, and build passes the builder itself to SettingsSnapshot; package-private
 * static readers expose each field. GlobalState.count is a static counter that all instances
 * share: the constructor raises it when Counter.Debug is nonzero. Once the counter is nonzero,
 * later constructors store the name argument as the description, and build skips every null check
 * except the one on owner. So a result depends on how many builders were created earlier and in
 * which debug state.
 */
package org;

public class SettingsBuilder
{
    /**
     * Name and description come only from the constructor arguments; no setter changes them.
     */
    private String name;
    private String description;
    /**
     * Host through secret are never checked by build, so a null stored by their setters reaches
     * the snapshot unchanged.
     */
    private String host;
    private String port;
    private String scheme;
    private String path;
    private String user;
    private String password;
    private String query;
    private String fragment;
    private String token;
    private String key;
    private String secret;
    /**
     * The only field whose null check in build never depends on GlobalState.count.
     */
    private String owner;
    private String version;
    private String mode;
    private String level;
    private String region;
    private String zone;
    private String alias;
    private String prefix;
    private String suffix;
    private String domain;
    private String cookie;
    private String header;
    private String body;
    private String agent;
    private String realm;
    private String origin;
    private String referer;
    private String locale;
    private String charset;
    private String encoding;
    private String protocol;
    private String endpoint;
    private String timeout;
    /**
     * Eighteen entries: index 0 is the default name, 17 is the build error message, and 1 to 16
     * are field defaults, several of them shared by more than one field.
     */
    private static final String[] strings;
    
    /**
     * Uses table entry 0 as the name and passes an empty description.
     */
    public SettingsBuilder() {
        this(SettingsBuilder.strings[0], "");
    }
    
    public SettingsBuilder(final String name, final String description) {
        // Once the shared counter is nonzero, name stays null and description takes the name
        // argument; the description argument is then ignored.
        if (GlobalState.count != 0) {
            this.description = name;
        }
        else {
            this.name = name;
            // A null description is replaced, so description is not null after this branch.
            if (description != null || GlobalState.count != 0) {
                this.description = description;
            }
            else {
                this.description = "";
            }
        }
        // Every default comes from the decoded table, whose entries are all non-null, so a field
        // is null after construction only if a setter later stores null. Version through zone
        // share entry 5, and body, agent, realm, origin, referer, charset, encoding, protocol and
        // endpoint all share entry 9.
        this.host = SettingsBuilder.strings[8];
        this.port = SettingsBuilder.strings[16];
        this.scheme = SettingsBuilder.strings[1];
        this.path = SettingsBuilder.strings[13];
        this.user = SettingsBuilder.strings[7];
        this.password = SettingsBuilder.strings[15];
        this.query = SettingsBuilder.strings[3];
        this.fragment = SettingsBuilder.strings[4];
        this.token = SettingsBuilder.strings[2];
        this.key = SettingsBuilder.strings[6];
        this.secret = SettingsBuilder.strings[11];
        this.owner = SettingsBuilder.strings[10];
        this.version = SettingsBuilder.strings[5];
        this.mode = SettingsBuilder.strings[5];
        this.level = SettingsBuilder.strings[5];
        this.region = SettingsBuilder.strings[5];
        this.zone = SettingsBuilder.strings[5];
        this.alias = SettingsBuilder.strings[10];
        this.prefix = SettingsBuilder.strings[14];
        this.suffix = SettingsBuilder.strings[14];
        this.domain = SettingsBuilder.strings[14];
        this.cookie = SettingsBuilder.strings[14];
        this.header = SettingsBuilder.strings[10];
        this.body = SettingsBuilder.strings[9];
        this.agent = SettingsBuilder.strings[9];
        this.realm = SettingsBuilder.strings[9];
        this.origin = SettingsBuilder.strings[9];
        this.referer = SettingsBuilder.strings[9];
        this.locale = SettingsBuilder.strings[10];
        this.charset = SettingsBuilder.strings[9];
        this.encoding = SettingsBuilder.strings[9];
        this.protocol = SettingsBuilder.strings[9];
        this.endpoint = SettingsBuilder.strings[9];
        this.timeout = SettingsBuilder.strings[12];
        // Raising the counter here changes how every later constructor and every build call
        // behaves, not just this instance.
        if (Counter.Debug != 0) {
            ++GlobalState.count;
        }
    }
    
    /**
     * Like every setter, this stores the argument as given, null included, and returns this so
     * calls can be chained.
     */
    public SettingsBuilder setHost(final String host) {
        this.host = host;
        return this;
    }
    
    /**
     * Port is held as text; nothing in this class parses it or checks its range.
     */
    public SettingsBuilder setPort(final String port) {
        this.port = port;
        return this;
    }
    
    public SettingsBuilder setScheme(final String scheme) {
        this.scheme = scheme;
        return this;
    }
    
    public SettingsBuilder setPath(final String path) {
        this.path = path;
        return this;
    }
    
    public SettingsBuilder setUser(final String user) {
        this.user = user;
        return this;
    }
    
    public SettingsBuilder setPassword(final String password) {
        this.password = password;
        return this;
    }
    
    public SettingsBuilder setQuery(final String query) {
        this.query = query;
        return this;
    }
    
    public SettingsBuilder setFragment(final String fragment) {
        this.fragment = fragment;
        return this;
    }
    
    public SettingsBuilder setToken(final String token) {
        this.token = token;
        return this;
    }
    
    public SettingsBuilder setKey(final String key) {
        this.key = key;
        return this;
    }
    
    public SettingsBuilder setSecret(final String secret) {
        this.secret = secret;
        return this;
    }
    
    /**
     * Build rejects a null owner whatever GlobalState.count holds.
     */
    public SettingsBuilder setOwner(final String owner) {
        this.owner = owner;
        return this;
    }
    
    /**
     * From version on, a null set here makes build fail only while GlobalState.count is zero.
     */
    public SettingsBuilder setVersion(final String version) {
        this.version = version;
        return this;
    }
    
    public SettingsBuilder setMode(final String mode) {
        this.mode = mode;
        return this;
    }
    
    public SettingsBuilder setLevel(final String level) {
        this.level = level;
        return this;
    }
    
    public SettingsBuilder setRegion(final String region) {
        this.region = region;
        return this;
    }
    
    /**
     * Zone starts from the same entry 5 as version, mode, level and region, but each field holds
     * its own reference, so setting one leaves the others alone.
     */
    public SettingsBuilder setZone(final String zone) {
        this.zone = zone;
        return this;
    }
    
    /**
     * Alias starts from entry 10, which owner, header and locale also use.
     */
    public SettingsBuilder setAlias(final String alias) {
        this.alias = alias;
        return this;
    }
    
    /**
     * Prefix, suffix, domain and cookie all start from entry 14.
     */
    public SettingsBuilder setPrefix(final String prefix) {
        this.prefix = prefix;
        return this;
    }
    
    public SettingsBuilder setSuffix(final String suffix) {
        this.suffix = suffix;
        return this;
    }
    
    public SettingsBuilder setDomain(final String domain) {
        this.domain = domain;
        return this;
    }
    
    public SettingsBuilder setCookie(final String cookie) {
        this.cookie = cookie;
        return this;
    }
    
    public SettingsBuilder setHeader(final String header) {
        this.header = header;
        return this;
    }
    
    /**
     * Checked in build like its neighbours, so a null here blocks build while GlobalState.count is
     * zero.
     */
    public SettingsBuilder setBody(final String body) {
        this.body = body;
        return this;
    }
    
    public SettingsBuilder setAgent(final String agent) {
        this.agent = agent;
        return this;
    }
    
    public SettingsBuilder setRealm(final String realm) {
        this.realm = realm;
        return this;
    }
    
    public SettingsBuilder setOrigin(final String origin) {
        this.origin = origin;
        return this;
    }
    
    public SettingsBuilder setReferer(final String referer) {
        this.referer = referer;
        return this;
    }
    
    public SettingsBuilder setLocale(final String locale) {
        this.locale = locale;
        return this;
    }
    
    public SettingsBuilder setCharset(final String charset) {
        this.charset = charset;
        return this;
    }
    
    public SettingsBuilder setEncoding(final String encoding) {
        this.encoding = encoding;
        return this;
    }
    
    public SettingsBuilder setProtocol(final String protocol) {
        this.protocol = protocol;
        return this;
    }
    
    /**
     * Endpoint is the last field build checks; its test is the innermost of the nested conditions.
     */
    public SettingsBuilder setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
        return this;
    }
    
    /**
     * Timeout starts from entry 12, which no other field uses.
     */
    public SettingsBuilder setTimeout(final String timeout) {
        this.timeout = timeout;
        return this;
    }
    
    // Every field from owner through endpoint must be set; timeout is not checked.
    public SettingsSnapshot build() {
        // Owner is tested on its own, and every later test also passes when GlobalState.count is
        // nonzero. In that state a builder with owner set always builds, even if, for example,
        // endpoint was set to null.
        if (this.owner != null) {
            if (this.version != null || GlobalState.count != 0) {
                if (this.mode != null || GlobalState.count != 0) {
                    if (this.level != null || GlobalState.count != 0) {
                        if (this.region != null || GlobalState.count != 0) {
                            if (this.zone != null || GlobalState.count != 0) {
                                if (this.alias != null || GlobalState.count != 0) {
                                    if (this.prefix != null || GlobalState.count != 0) {
                                        if (this.suffix != null || GlobalState.count != 0) {
                                            if (this.domain != null || GlobalState.count != 0) {
                                                if (this.cookie != null || GlobalState.count != 0) {
                                                    if (this.header != null || GlobalState.count != 0) {
                                                        if (this.body != null || GlobalState.count != 0) {
                                                            if (this.agent != null || GlobalState.count != 0) {
                                                                if (this.realm != null || GlobalState.count != 0) {
                                                                    if (this.origin != null || GlobalState.count != 0) {
                                                                        if (this.referer != null || GlobalState.count != 0) {
                                                                            if (this.locale != null || GlobalState.count != 0) {
                                                                                if (this.charset != null || GlobalState.count != 0) {
                                                                                    if (this.encoding != null || GlobalState.count != 0) {
                                                                                        if (this.protocol != null || GlobalState.count != 0) {
                                                                                            if (this.endpoint != null || GlobalState.count != 0) {
                                                                                                // Passes this builder, not its separate values, to
                                                                                                // the SettingsSnapshot constructor.
                                                                                                return new SettingsSnapshot(this);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when owner is null, or when any checked field is null while GlobalState.count is
        // zero; the message is table entry 17.
        throw new IllegalArgumentException(SettingsBuilder.strings[17]);
    }
    
    /**
     * Static readers that take the builder as an argument and return the raw field, null included,
     * to other classes in package org. Name is null for a builder made while GlobalState.count was
     * nonzero.
     */
    static String getName(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.name;
    }
    
    /**
     * In that same case, this holds the name argument instead of the description argument.
     */
    static String getDescription(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.description;
    }
    
    /**
     * Host through secret may be null here even after a successful build.
     */
    static String getHost(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.host;
    }
    
    static String getPort(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.port;
    }
    
    static String getScheme(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.scheme;
    }
    
    static String getPath(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.path;
    }
    
    static String getUser(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.user;
    }
    
    static String getPassword(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.password;
    }
    
    static String getQuery(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.query;
    }
    
    static String getFragment(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.fragment;
    }
    
    static String getToken(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.token;
    }
    
    static String getKey(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.key;
    }
    
    static String getSecret(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.secret;
    }
    
    /**
     * Non-null for any builder that build accepted, because owner is always checked.
     */
    static String getOwner(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.owner;
    }
    
    /**
     * From version to endpoint, a null reaches these readers only from a builder that was never
     * built or was built while GlobalState.count was nonzero.
     */
    static String getVersion(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.version;
    }
    
    static String getMode(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.mode;
    }
    
    static String getLevel(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.level;
    }
    
    static String getRegion(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.region;
    }
    
    static String getZone(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.zone;
    }
    
    static String getAlias(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.alias;
    }
    
    static String getPrefix(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.prefix;
    }
    
    static String getSuffix(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.suffix;
    }
    
    static String getDomain(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.domain;
    }
    
    static String getCookie(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.cookie;
    }
    
    static String getHeader(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.header;
    }
    
    static String getBody(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.body;
    }
    
    static String getAgent(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.agent;
    }
    
    static String getRealm(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.realm;
    }
    
    static String getOrigin(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.origin;
    }
    
    static String getReferer(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.referer;
    }
    
    static String getLocale(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.locale;
    }
    
    static String getCharset(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.charset;
    }
    
    static String getEncoding(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.encoding;
    }
    
    static String getProtocol(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.protocol;
    }
    
    static String getEndpoint(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.endpoint;
    }
    
    /**
     * Timeout may be null whatever build returned.
     */
    static String getTimeout(final SettingsBuilder settingsBuilder) {
        return settingsBuilder.timeout;
    }
    
    // The string table is stored XOR-masked with a repeating five-value key.
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // Sized to hold every entry; the class reads indices 0 to 17.
        final String[] decoded = new String[18];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; ++position) {
                final int mask;
                switch (position % 5) {
                    case 0: {
                        mask = 107;
                        break;
                    }
                    case 1: {
                        mask = 70;
                        break;
                    }
                    case 2: {
                        mask = 48;
                        break;
                    }
                    case 3: {
                        mask = 64;
                        break;
                    }
                    default: {
                        mask = 66;
                        break;
                    }
                }
                chars[position] = (char)(chars[position] ^ mask);
            }
            // Interning lets entries with equal text share one String instance.
            decoded[index] = new String(chars).intern();
        }
        // Published only after every entry is decoded; the constructors and build read the table,
        // and the JVM finishes this initializer before any of them runs.
        strings = decoded;
    }
}
