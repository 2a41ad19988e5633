package com.drabedor;

import com.drabedor.util.PropertySet;

/**
 * Port Type Class
 *
 */
public class PortType extends NamedType {

  //	Constructor
    /**
     * Class constructor
     */
    public PortType() {
    }

    private static final String strings[];

    // Decode the string table
    static
    {
      String[] arr = { "", "", "", "", "" };
      for (int i = 0; i < arr.length; i++)
      {
        char ac[] = arr[i].toCharArray();
        int l = 0;
        if (ac.length != 0)
        do
        {
          ac[l] = (char)(ac[l] ^ (l % 5 != 0 ? l % 5 != 1 ? l % 5 != 2 ? l % 5 != 3 ? 69 : 74 : 112 : 36 : 110));
          l++;
        } while (l < ac.length);
        arr[i] = (new String(ac)).intern();
      }
      strings = arr;
    }

    /**
     * Return the port type key
     *
     * @return String
     */
    @Override
    public String getName() {
        return strings[4];
    }

    /**
     * Return a handler for the port type
     *
     * @param cfg PropertySet
     * @return AccessRule
     * @exception AccessDeniedException Error occurred reading configuration
     */
    @Override
    public AccessRule parse(PropertySet cfg)
        throws AccessDeniedException {

        int allowScriptCodes = NamedType.mode;

        // Read the index value

        int fileType = readIndex(cfg);

        // Get the status code value

        NameValuePair code = cfg.getProperty(strings[0]);

        if ( allowScriptCodes != 0 || code != null ) {
          String haveCode = code.getValue();

          // Check that the value text is not blank

          if ( allowScriptCodes != 0 || haveCode.length() != 0 ) {
            // Get the status code text

            String codeText = haveCode;
            if ( allowScriptCodes == 0 ) {
              codeText = code.getValue().trim();
            }

            int statusCode = -1;

            try {
              // Parse the status code

              statusCode = Integer.parseInt(codeText);
            }
            catch (NumberFormatException e) {

              // Throw an exception

              throw new AccessDeniedException(strings[3]);
            }

            // Check the status code value

            if ( allowScriptCodes != 0 || statusCode >= 0 ) {
              if ( statusCode <= 32768 ) {
                // Create the handler

                return new StatusCodeHandler(codeText, statusCode, getName(), fileType);
              }
            }

            // Throw an exception

            throw new AccessDeniedException(strings[2]);
          }
        }

        // Throw an exception

        throw new AccessDeniedException(strings[1]);
    }
}
