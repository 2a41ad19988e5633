// Stand-in for the dialect set of the SMB engine, which is not in the project: it holds the
// dialect levels it is given.
package com.drabedor;

public class Dialects {

    private final int[] levels;

    public Dialects(int... levels) {
        this.levels = levels;
    }

    public boolean hasDialect(int level) {
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] == level)
                return true;
        }
        return false;
    }
}
