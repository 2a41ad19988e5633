/*
 * Answers pipe requests about shares and about the server. encode reads the opcode from header
 * field 9 of the incoming NdrBuffer, skips a fixed request prefix, and routes opcodes 15 and 36 to
 * handleLookup, 16 to handleNameQuery and 21 to handleIdQuery. Each handler parses its arguments
 * from the input buffer and writes its reply into one output buffer created by encode. A false
 * result makes encode send an error instead; a true result gets the reply length patched into
 * header field 8 before the buffer goes to the session state. The static strings table, filled
 * once by decode, supplies text placed before values in debug lines.
 */
package com.drabedor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class RequestDispatcher implements PipeRequestHandler {
    /**
     * Seven texts used only inside sess.hasDebug(131072) branches; each of indices 0 to 6 is
     * referenced by one of the methods below.
     */
    private static final String[] strings = new String[7];

    static {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
    }

    // Log strings are stored XOR-masked with a five-value key
    private static String decode(String s) {
        // The array is masked in place and then wrapped in a new String; the length guard keeps a
        // zero-length input from being indexed by the do-while.
        char[] chars = s.toCharArray();
        int index = 0;
        if (chars.length != 0)
        do {
            int key;
            // Positions 3 and 4 both fall to the default key 91, so only four distinct keys occur;
            // for example index 7 gives 7 % 5 = 2 and key 103.
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 103;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void encode(ServerSession sess, NdrBuffer inpkt, SessionState currctx)
            throws IOException, RequestException {
        // Header field 9 selects the handler in the switch below, while field 7 is copied into the
        // reply header and field 8 receives the reply length.
        int rcode = inpkt.getHeaderValue(9);

        try {
            // A FormatException from this skip is ignored, so a short packet still reaches the
            // handler, and any shortfall surfaces in the handler's own reads.
            inpkt.skipBytes(6 + 18);
        } catch (FormatException ex) {
        }

        if (sess.hasDebug(131072)) {
            sess.debugPrintln(strings[4] + Protocol.getLabel(rcode));
        }

        NdrBuffer outpkt = null;
        outpkt = new NdrBuffer();

        outpkt.putHeader(inpkt.getHeaderValue(7), 0);

        boolean success = false;
        // Opcodes 15 and 36 share handleLookup; any other opcode leaves success false and ends in
        // the error reply.
        switch (rcode) {
            case 15:
                success = handleLookup(sess, inpkt, outpkt);
                break;

            case 16:
                success = handleNameQuery(sess, inpkt, outpkt);
                break;

            case 21:
                success = handleIdQuery(sess, inpkt, outpkt);
                break;

            case 36:
                success = handleLookup(sess, inpkt, outpkt);
                break;

            default:
                break;
        }

        if (success == false) {
            // The error goes out in place of a reply, and currctx never receives the output
            // buffer.
            sess.sendError(65535, 2);
            return;
        }

        // Set only after the handler has finished writing, so the field holds the final reply
        // length.
        outpkt.setHeaderValue(8, outpkt.getLength());

        currctx.setConfig(outpkt);
    }

    /**
     * Reads a pattern and a ShareList request, takes the matching shares from the configured share
     * source, passes them through the share filter when one applies, and writes one ShareInfo per
     * share through the ShareList into outPkt. A request that cannot be parsed returns false; when
     * nothing matches, an empty list is still written and true is returned.
     */
    protected final boolean handleLookup(ServerSession sess, NdrBuffer inPkt, NdrBuffer outPkt) {
        boolean verbose = SessionState.verbose;

        String pattern = null;
        ShareList qPkt = null;

        try {
            inPkt.skipPointer();
            pattern = inPkt.readAlignedString(1);

            // The ShareList reads the rest of the request and later carries the info level and the
            // answer entries that are written out.
            qPkt = new ShareList(inPkt);
        } catch (FormatException ex) {
            return false;
        }

        if (!verbose && sess.hasDebug(131072)) {
            sess.debugPrintln(strings[6] + pattern + strings[5] + qPkt.toString());
        }

        SessionShareList item = sess.getConfiguration().getShareSource().createContext(pattern, sess, false);
        // The filter runs when the configuration reports one or when SessionState.verbose is set.
        if (verbose || sess.getConfiguration().hasShareFilter()) {
            item = sess.getConfiguration().getShareFilter().filterResponse(sess, item);
        }

        Vector<ShareInfo> answers = new Vector<ShareInfo>();
        Enumeration items = item.elements();
        while (items.hasMoreElements()) {
            int visibility = 0;
            SharedDevice entry;

            entry = (SharedDevice) items.nextElement();
            int localType = entry.getType();
            if (verbose) {
                return (localType & 1) != 0;
            }

            // Share types map 1 to 1, 2 to 3 and 3 to -2147483645 (3 with the sign bit set); any
            // other type keeps 0. handleNameQuery uses the same mapping.
            if (localType == 1) {
                visibility = 1;
            } else if (entry.getType() == 2) {
                visibility = 3;
            } else if (entry.getType() == 3) {
                visibility = -2147483645;
            }

            ShareInfo answer = new ShareInfo(qPkt.getInfoLevel(), entry.getKey(), visibility, entry.getGenericName());
            answers.addElement(answer);

            // Only info levels 2 and 502 carry the detail text, taken from the entry's value type
            // name when the entry has a value type.
            switch (qPkt.getInfoLevel()) {
                case 2:
                case 502:
                    if (entry.getValueType() != null) {
                        answer.setDetail(entry.getValueType().getName());
                    }
                    break;
                default:
                    break;
            }
        }

        qPkt.setEntries(answers);

        try {
            // A FormatException while writing is swallowed, so the method still returns true even
            // if the reply is incomplete.
            qPkt.writeTo(outPkt);

            outPkt.writeInt(0);
        } catch (FormatException ex) {
        }

        return true;
    }

    /**
     * Reads a share name, a scope name and an int, looks up that single share, and writes the int
     * followed by one ShareInfo. A parse failure or a failed lookup returns false, which encode
     * turns into an error reply.
     */
    protected final boolean handleNameQuery(ServerSession sess, NdrBuffer inPkt, NdrBuffer outPkt) {
        String nbName;
        String scopeName;
        int requestId;

        try {
            inPkt.skipPointer();
            nbName = inPkt.readAlignedString(1);
            scopeName = inPkt.readAlignedString(1);
            requestId = inPkt.readInt();
        } catch (FormatException ex) {
            return false;
        }

        if (sess.hasDebug(131072)) {
            sess.debugPrintln(strings[1] + nbName + strings[0] + scopeName + strings[2] + requestId);
        }

        SharedDevice entry = null;
        try {
            // Any exception from the lookup is swallowed and leaves entry null, so it is handled
            // the same way as a share that does not exist.
            entry = sess.getConfiguration().findShare(nbName, scopeName, -1, sess, false);
        } catch (Exception ex) {
        }

        if (entry == null) {
            return false;
        }

        int visibility = 0;
        if (entry.getType() == 1) {
            visibility = 1;
        } else if (entry.getType() == 2) {
            visibility = 3;
        } else if (entry.getType() == 3) {
            visibility = -2147483645;
        }

        // The int from the request fills the first ShareInfo argument, the slot handleLookup fills
        // with the info level, and the same int is also written ahead of the entry.
        ShareInfo answer = new ShareInfo(requestId, entry.getKey(), visibility, entry.getGenericName());
        outPkt.writeInt(requestId);
        outPkt.setAlignment(true);
        answer.writeTo(outPkt, outPkt);

        outPkt.writeInt(0);
        return true;
    }

    /**
     * Reads a name and an int, then answers with a ServerInfo built from the session server's
     * name, comment and type; a parse failure is the only way this method returns false.
     */
    protected final boolean handleIdQuery(ServerSession sess, NdrBuffer inPkt, NdrBuffer outPkt) {
        int requestId = 0;

        String nbName = null;
        try {
            inPkt.skipPointer();
            nbName = inPkt.readAlignedString(1);
            requestId = inPkt.readInt();
        } catch (FormatException ex) {
            return false;
        }

        if (sess.hasDebug(131072)) {
            sess.debugPrintln(strings[3] + nbName + strings[2] + requestId);
        }

        ServerInfo pkt = new ServerInfo(requestId);

        Server smbServer = sess.getServer();

        pkt.setServerName(smbServer.getServerName());
        pkt.setComment(smbServer.getComment());

        pkt.setServerType(smbServer.getServerType());

        ProtocolHandler server = smbServer.getProtocolHandler();

        // Dialect 7 selects platform id 500 and version 5.1; with no protocol handler, or without
        // that dialect, the reply reports 400 and 4.0.
        if (server != null && server.getDialects().hasDialect(7)) {
            pkt.setPlatformId(500);
            pkt.setVersion(5, 1);
        } else {
            pkt.setPlatformId(400);
            pkt.setVersion(4, 0);
        }

        pkt.writeTo(outPkt, outPkt);
        outPkt.writeInt(0);
        return true;
    }
}
