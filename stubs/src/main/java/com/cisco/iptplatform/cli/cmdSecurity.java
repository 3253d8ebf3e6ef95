// Stand-in for the appliance's input check of the platform CLI library (outside library, not served by any
// registry): checksplchar returns 0 when no argument holds a shell or XML special character, 1 otherwise.
package com.cisco.iptplatform.cli;

public class cmdSecurity {

    private static final String SPECIAL = ";|&$`<>'\"\\*?!(){}[]\n\r";

    public int checksplchar(String[] args) {
        for (String arg : args) {
            if (arg == null) {
                continue;
            }
            for (char c : arg.toCharArray()) {
                if (SPECIAL.indexOf(c) >= 0) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
