/*
 * Decides a request's status by comparing the tertiary index of the session's resource with the id
 * given at construction; a match yields the success code held by AccessRule.
 */
package com.drabedor;

public class StatusCodeHandler extends AccessRule {
    protected StatusCodeHandler(String className, int procId, String msgName, int successCode) {
        super(className, msgName, successCode);
        code = procId;
    }

    @Override
    public int resolveStatus(SessionContext ctx, SharedDevice nt, RequestHandler state) {
        // When NamedType.defaultIndex is 0, returns getSuccessCode() on a match and -1 otherwise,
        // including when no resource exists; otherwise it returns the raw tertiary index.
        int flag = NamedType.defaultIndex;
        if(flag == 0 && !ctx.hasResource())
            return -1;
        Resource2 entry = ctx.getResource();
        int index = entry.getTertiaryIndex();
        if(flag == 0) {
            if(index != -1) {
                index = entry.getTertiaryIndex();
                if(flag != 0)
                    return index;
                if(index == code)
                    return getSuccessCode();
            }
            index = -1;
        }
        return index;
    }

    private int code;
}
