package com.drabedor;

import com.drabedor.netbios.NameCodec;
import com.drabedor.netbios.NbnsRecord;
import com.drabedor.netbios.NbnsRecordList;
import com.drabedor.util.ParamUtils;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public final class Connector {

  private static CapabilitySet capabilities;
  private static int sequence;
  private static String hostName;
  private static String domain;
  private static int bufferSize;
  private static InetAddress[] localAddresses;
  private static ConnectionProvider provider;
  private static ConnectionConfig config;
  private static String userName;
  private static String realm;
  private static String hostLabel;
  private static boolean debug;
  private static int lastResult;
  private static final String[] strings;

  static {
    String[] s = new String[19];
    s[0] = decodeStrings(toXorChars(""));
    s[1] = decodeStrings(toXorChars(""));
    s[2] = decodeStrings(toXorChars(""));
    s[3] = decodeStrings(toXorChars(""));
    s[4] = decodeStrings(toXorChars(""));
    s[5] = decodeStrings(toXorChars(""));
    s[6] = decodeStrings(toXorChars(""));
    s[7] = decodeStrings(toXorChars(""));
    s[8] = decodeStrings(toXorChars(""));
    s[9] = decodeStrings(toXorChars(""));
    s[10] = decodeStrings(toXorChars(""));
    s[11] = decodeStrings(toXorChars(""));
    s[12] = decodeStrings(toXorChars(""));
    s[13] = decodeStrings(toXorChars(""));
    s[14] = decodeStrings(toXorChars(""));
    s[15] = decodeStrings(toXorChars(""));
    s[16] = decodeStrings(toXorChars(""));
    s[17] = decodeStrings(toXorChars(""));
    s[18] = decodeStrings(toXorChars(""));
    strings = s;
    sequence = 1;
    hostName = null;
    domain = null;
    bufferSize = 4100;
    userName = "";
    realm = "";
    hostLabel = "";
    debug = false;
    lastResult = -1;
    String defName = decodeStrings(toXorChars(""));
    try {
      Object obj = Class.forName(
          defName).newInstance();
      if (obj != null)
        provider = (ConnectionProvider) obj;
    } catch (Exception e) {
    }
    if (provider == null) {
      defName = decodeStrings(toXorChars(""));
      try {
        Object obj = Class.forName(
            defName).newInstance();
        if (obj != null)
          provider = (ConnectionProvider) obj;
      } catch (Exception e) {
      }
    }
    config = new ConnectionConfig(1,
        2);
    initCapabilities();
  }

  private static final Vector writeDialects(
      NegotiatePacket packet, CapabilitySet capabilities, int requestId) {
    // Request header: command code and request id
    packet.setCommand(0x72);
    packet.setRequestId(requestId);
    if (capabilities.contains(7)) {
      // Extra header flag when capability 7 is enabled
      packet.setFlags(32768);
    }
    StringBuffer dialectStr = new StringBuffer();
    Vector dialects = new Vector();
    for (int i = 0; i < 8; i++) {
      // Only list the names of enabled capability levels
      if (capabilities.contains(i)) {
        // Append each name of this level to the names string
        for (int si = 0; si < DialectTable.size(); si++) {
          if (DialectTable
              .getLevel(si) == i) {
            String dialect = DialectTable.getName(si);
            dialects.addElement(dialect);
            dialectStr.append(
                '\u0002');
            dialectStr.append(dialect);
            dialectStr.append(
                (char) 0);
          }
        }
      }
    }
    // Add the name strings to the packet
    packet.setBytes(dialectStr.toString().getBytes());
    return dialects;
  }

  public static final void disableDebug() {
    debug = false;
  }

  public static final void enableDebug() {
    debug = true;
  }

  public static final CapabilitySet getCapabilities() {
    return capabilities;
  }

  public static String getHostLabel() {
    return hostLabel;
  }

  public static String getRealm() {
    return realm;
  }

  public static String getUserName() {
    return userName;
  }

  public static String getNameSuffix() {
    return config.getNameSuffix();
  }

  public static int getNetbiosPort() {
    return config.getNetbiosPort();
  }

  public static final int getPrimaryTransport() {
    return config.getPrimaryTransport();
  }

  public static final int getFallbackTransport() {
    return config.getFallbackTransport();
  }

  private synchronized static int nextSequence() {
    return sequence++ + NameCodec.getInstanceId() * 100;
  }

  private synchronized static InetAddress[] getLocalAddresses() {
    if (localAddresses == null) {
      try {
        localAddresses = InetAddress
            .getAllByName(InetAddress.getLocalHost().getHostName());
      } catch (UnknownHostException ex) {
        // do nothing
      }
    }
    return localAddresses;
  }

  public static final boolean isDebug() {
    return debug;
  }

  public static final boolean hasNameSuffix() {
    return config.hasNameSuffix();
  }

  public static final boolean isVerbose() {
    return SmbSession.hasDebug();
  }

  public static final String getAgentString() {
    return strings[14];
  }

  public static SmbConnection connect(ConnectionTarget connUrl, int flags)
      throws IOException, UnknownHostException, SmbException {
    return connectWithConfig(connUrl, flags, null);
  }

  public static SmbConnection connectWithConfig(
      ConnectionTarget connUrl, int flags, ConnectionConfig useConfig)
      throws IOException, UnknownHostException, SmbException {
    if (useConfig == null) {
      useConfig = config;
    }
    int sequence = nextSequence();
    String callingName = InetAddress.getLocalHost().getHostName() + "" + sequence;
    if (SmbSession.hasDebug()) {
      Log.print(strings[9]
          + callingName + strings[12] + connUrl.toString());
      Log.print(strings[10]
          + System.getProperty(strings[7])
          + strings[8]
          + System.getProperty(strings[13]));
      Log.print(strings[2] + getAgentString());
    }
    NetworkChannel channel = null;
    switch (useConfig.getPrimaryTransport()) {
    case 1:
      channel = openNetbiosSession(connUrl.getHost(), callingName, useConfig);
      break;
    case 2:
      channel = openDirectSession(connUrl.getHost(), callingName, useConfig);
      break;
    }
    if (channel == null) {
      switch (useConfig.getFallbackTransport()) {
      case 1:
        channel = openNetbiosSession(connUrl.getHost(), callingName, useConfig);
        break;
      case 2:
        channel = openDirectSession(connUrl.getHost(), callingName, useConfig);
        break;
      }
      if (useConfig.isSwitchToFallback() && channel != null) {
        useConfig.setPrimaryTransport(useConfig.getFallbackTransport());
        useConfig.setFallbackTransport(-1);
        if (SmbSession.hasDebug()) {
          Log.print(strings[6] + TransportType
              .getName(useConfig.getPrimaryTransport()));
        }
      }
    }
    if (channel == null) {
      throw new IOException(strings[4] + connUrl.getHost());
    }
    if (SmbSession.hasDebug()) {
      Log.print(strings[3] + channel.getDescription());
    }
    NegotiatePacket negotiate = new NegotiatePacket();
    CapabilitySet capabilities = useConfig.getCapabilities();
    if (capabilities == null) {
      capabilities = new CapabilitySet();
      capabilities.addAll(config.getCapabilities());
    }
    Vector dialects = writeDialects(negotiate, capabilities, sequence);
    negotiate.exchange(channel, negotiate, true);
    String dialect = (String) dialects.elementAt(negotiate.getParameter(0));
    int dialectIndex = DialectTable.indexOf(dialect);
    if (SmbSession.hasDebug()) {
      Log.print(strings[5] + dialect);
    }
    if (dialectIndex == -1) {
      throw new IOException(strings[11]);
    }
    return new SmbConnection(connUrl, channel, dialectIndex, negotiate);
  }

  public static void setHostLabel(String host) {
    hostLabel = host;
  }

  public static void setRealm(String realm) {
    Connector.realm = realm;
  }

  public static void setUserName(String name) {
    userName = name;
  }

  public static void setNetbiosPort(int port) {
    config.setNetbiosPort(port);
  }

  public static void setNameSuffix(String suffix) {
    String s = suffix;
    if (s != null && s
        .startsWith(""))
      s = s.substring(
          1);
    config.setNameSuffix(s);
  }

  public static final boolean setTransports(int primary, int fallback) {
    if (primary != 1 && primary != 2) {
      return false;
    }

    if (primary == fallback) {
      return false;
    }

    config.setPrimaryTransport(primary);
    config.setFallbackTransport(fallback);
    return true;
  }

  public static final void setVerbose(boolean state) {
    if (state)
      SmbSession.setDebugLevel(1);
    else
      SmbSession.setDebugLevel(0);
  }

  public static final void setNameScope(String nameScope) {
    NameCodec.setScope(nameScope);
  }

  private static void initCapabilities() {
    CapabilitySet capabs = new CapabilitySet();
    capabs.add(0);
    capabs.add(1);
    try {
      Class.forName(strings[0]);
      Class.forName(strings[1]);
      capabs.add(2);
      capabs.add(4);
      capabs.add(3);
      capabs.add(5);
      capabs.add(6);
      capabs.add(7);
    } catch (ClassNotFoundException ex) {
    } catch (ExceptionInInitializerError ex) {
    } catch (LinkageError ex) {
    }
    config.setCapabilities(capabs);
  }

  private static final NetworkChannel openNetbiosSession(
      String hostname, String fromName, ConnectionConfig useConfig)
      throws IOException {
    NameCodec nbCodec = new NameCodec(useConfig.getTimeout(),
        useConfig.getNetbiosPort(),
        useConfig.getNetbiosOptions());
    nbCodec.setSocketTimeout(useConfig.getSocketTimeout());
    nbCodec.setTcpNoDelay(useConfig.isTcpNoDelay());
    nbCodec.setReceiveBufferSize(useConfig.getReceiveBufferSize());
    nbCodec.setSendBufferSize(useConfig.getSendBufferSize());
    nbCodec.setKeepAlive(useConfig.isKeepAlive());
    String nbName = hostname.toUpperCase();
    NbnsRecord nbNode = null;
    if (ParamUtils.isNumericAddress(nbName)) {
      nbNode = NameCodec.resolveName(nbName, ' ', false, nbCodec);
      if (nbNode == null)
        throw new UnknownHostException(hostname);
    } else {
      IOException lookupException = null;
      try {
        nbNode = NameCodec.findName(nbName,
            ' ', 500);
      } catch (IOException ex) {
        lookupException = ex;
      }
      if (nbNode == null) {
        NbnsRecordList nbList = NameCodec.queryNodeStatus(
            InetAddress.getLocalHost().getHostAddress());
        if (nbList != null) {
          nbNode = nbList.findName(nbName,
              ' ', false);
          if (nbNode != null) {
            nbNode.addAddress(InetAddress.getLocalHost().getAddress());
          }
        }
      }
      if (nbNode == null) {
        throw lookupException != null ? lookupException : new UnknownHostException(hostname);
      }
    }
    if (nbNode.hasScope()) {
      nbName = nbNode.getScopedName();
      fromName = fromName + "" + nbNode.getScope();
    } else {
      if (useConfig.hasNameSuffix()) {
        nbName = nbName + "" + useConfig.getNameSuffix();
        fromName = fromName + "" + useConfig.getNameSuffix();
      }
    }
    // Several addresses: first try the one that is also a local address
    if (nbNode.getAddressCount() > 1) {
      int rootAddrIdx = nbNode.indexOfAddress(getLocalAddresses());
      if (rootAddrIdx != -1) {
        try {
          String rootAddr = nbNode.getAddressString(rootAddrIdx);
          if (isVerbose()) {
            Log.print(strings[15] + rootAddr);
          }
          nbCodec.open(nbName, fromName, rootAddr);
          if (!nbCodec.isConnected()) {
            try {
              nbCodec.close();
            } catch (Exception ex) {
            }
          } else if (isVerbose() && nbCodec.isConnected()) {
            Log.print(strings[18] + rootAddr);
          }
        } catch (IOException ex) {
        }
      }
    }
    if (isVerbose() && !nbCodec.isConnected()) {
      if (nbNode.getAddressCount() > 1) {
        Log.print(strings[16]);
      }
    }
    IOException lastException = null;
    int ri = 0;
    while (!nbCodec.isConnected() && ri < nbNode.getAddressCount()) {
      try {
        String nodeAddr = nbNode.getAddressString(ri++);
        if (isVerbose()) {
          Log.print(strings[17] + nodeAddr);
        }
        nbCodec.open(nbName, fromName, nodeAddr);
        if (!nbCodec.isConnected()) {
          try {
            nbCodec.close();
          } catch (Exception ex) {
          }
        } else if (isVerbose() && nbCodec.isConnected()) {
          Log.print(strings[18] + nodeAddr);
        }
      } catch (IOException ex) {
        lastException = ex;
      }
    }
    if (!nbCodec.isConnected()) {
      if (lastException == null) {
        return null;
      }
      throw lastException;
    }
    return nbCodec;
  }

  private static final NetworkChannel openDirectSession(
      String hostname, String fromName, ConnectionConfig useConfig) throws IOException {
    DirectChannel directSession = new DirectChannel(useConfig.getTimeout(),
        useConfig.getDirectPort());
    try {
      directSession.open(hostname, fromName, null);
      if (!directSession.isConnected()) {
        try {
          directSession.close();
        } catch (Exception ex) {
        }
        return null;
      }
    } catch (Exception ex) {
      try {
        directSession.close();
      } catch (Exception e) {
      }
      return null;
    }
    return directSession;
  }

  // First pass of the string table decoding: single characters get a fixed XOR
  private static char[] toXorChars(String key) {
    char[] keya = key.toCharArray();
    if (keya.length < 2) {
      if (keya.length == 0)
        return keya;
      keya[0] = (char) (keya[0] ^ 10);
    }
    return keya;
  }

  // Second pass of the string table decoding: XOR with a repeating five-value key
  private static String decodeStrings(char[] pString) {
    char[] s = pString;
    int sl = s.length;
    int i = 0;
    if (sl != 0)
    do {
      int keyInt;
      switch (i % 5) {
      case 0:
        keyInt = 4;
        break;
      case 1:
        keyInt = 47;
        break;
      case 2:
        keyInt = 82;
        break;
      case 3:
        keyInt = 96;
        break;
      default:
        keyInt = 10;
        break;
      }

      s[i] = (char) (s[i] ^ keyInt);
      i++;
    } while (i < sl);
    return new String(s).intern();
  }

}
