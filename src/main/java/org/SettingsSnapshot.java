/*
 * Immutable record of thirty-six string settings, each copied once from a SettingsBuilder in the
 * package-private constructor, so only code in package org can create one. Every field is final
 * and holds a String, so later changes to the builder never reach a snapshot already made, and a
 * finished snapshot can be shared between threads without locking. The getters return the stored
 * values unchanged, with no defaults, trimming or validation. equals and hashCode are inherited
 * from Object, so two snapshots with the same values still compare unequal.
 */
package org;

/**
 * The settings collected by a SettingsBuilder, frozen.
 */
public class SettingsSnapshot
{
    private final String name;
    private final String description;
    private final String host;
    private final String port;
    private final String scheme;
    private final String path;
    private final String user;
    private final String password;
    private final String query;
    private final String fragment;
    private final String token;
    private final String key;
    private final String secret;
    private final String owner;
    private final String version;
    private final String mode;
    private final String level;
    private final String region;
    private final String zone;
    private final String alias;
    private final String prefix;
    private final String suffix;
    private final String domain;
    private final String cookie;
    private final String header;
    private final String body;
    private final String agent;
    private final String realm;
    private final String origin;
    private final String referer;
    private final String locale;
    private final String charset;
    private final String encoding;
    private final String protocol;
    private final String endpoint;
    /**
     * Also kept as text with no unit attached here, so a caller must know the unit and parse the
     * value itself.
     */
    private final String timeout;

    /**
     * Reads each value through a static SettingsBuilder accessor that takes the builder as its
     * argument. No field depends on another, so the order of the copies has no effect, and
     * whatever an accessor returns is stored as is.
     */
    SettingsSnapshot(final SettingsBuilder builder) {
        this.name = SettingsBuilder.getName(builder);
        this.description = SettingsBuilder.getDescription(builder);
        this.host = SettingsBuilder.getHost(builder);
        // The port stays text like every other setting; nothing here parses it or checks its
        // range, so a malformed value only shows up where a caller converts it.
        this.port = SettingsBuilder.getPort(builder);
        this.scheme = SettingsBuilder.getScheme(builder);
        this.path = SettingsBuilder.getPath(builder);
        this.user = SettingsBuilder.getUser(builder);
        // The snapshot keeps this value for its whole life, since no method clears or replaces any
        // field.
        this.password = SettingsBuilder.getPassword(builder);
        this.query = SettingsBuilder.getQuery(builder);
        this.fragment = SettingsBuilder.getFragment(builder);
        this.token = SettingsBuilder.getToken(builder);
        this.key = SettingsBuilder.getKey(builder);
        this.secret = SettingsBuilder.getSecret(builder);
        this.owner = SettingsBuilder.getOwner(builder);
        this.version = SettingsBuilder.getVersion(builder);
        this.mode = SettingsBuilder.getMode(builder);
        this.level = SettingsBuilder.getLevel(builder);
        this.region = SettingsBuilder.getRegion(builder);
        this.zone = SettingsBuilder.getZone(builder);
        this.alias = SettingsBuilder.getAlias(builder);
        this.prefix = SettingsBuilder.getPrefix(builder);
        this.suffix = SettingsBuilder.getSuffix(builder);
        this.domain = SettingsBuilder.getDomain(builder);
        this.cookie = SettingsBuilder.getCookie(builder);
        this.header = SettingsBuilder.getHeader(builder);
        this.body = SettingsBuilder.getBody(builder);
        this.agent = SettingsBuilder.getAgent(builder);
        this.realm = SettingsBuilder.getRealm(builder);
        this.origin = SettingsBuilder.getOrigin(builder);
        this.referer = SettingsBuilder.getReferer(builder);
        this.locale = SettingsBuilder.getLocale(builder);
        this.charset = SettingsBuilder.getCharset(builder);
        this.encoding = SettingsBuilder.getEncoding(builder);
        this.protocol = SettingsBuilder.getProtocol(builder);
        this.endpoint = SettingsBuilder.getEndpoint(builder);
        this.timeout = SettingsBuilder.getTimeout(builder);
    }

    /**
     * Every getter has this form: a plain read of a final field, with no checks and no conversion.
     */
    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getHost() {
        return this.host;
    }

    public String getPort() {
        return this.port;
    }

    public String getScheme() {
        return this.scheme;
    }

    public String getPath() {
        return this.path;
    }

    public String getUser() {
        return this.user;
    }

    public String getPassword() {
        return this.password;
    }

    public String getQuery() {
        return this.query;
    }

    public String getFragment() {
        return this.fragment;
    }

    public String getToken() {
        return this.token;
    }

    public String getKey() {
        return this.key;
    }

    public String getSecret() {
        return this.secret;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getVersion() {
        return this.version;
    }

    public String getMode() {
        return this.mode;
    }

    public String getLevel() {
        return this.level;
    }

    public String getRegion() {
        return this.region;
    }

    public String getZone() {
        return this.zone;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getCookie() {
        return this.cookie;
    }

    public String getHeader() {
        return this.header;
    }

    public String getBody() {
        return this.body;
    }

    public String getAgent() {
        return this.agent;
    }

    public String getRealm() {
        return this.realm;
    }

    public String getOrigin() {
        return this.origin;
    }

    public String getReferer() {
        return this.referer;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getCharset() {
        return this.charset;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public String getProtocol() {
        return this.protocol;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public String getTimeout() {
        return this.timeout;
    }
}
