// Stand-in for the appliance's input check of the platform CLI library (outside library, not served by any
// registry): checksplchar returns 0 when every argument is given and holds no shell or XML special character,
// 1 otherwise (an empty or missing argument counts as invalid input).
package com.cisco.iptplatform.cli;

public class cmdSecurity {

    private static final String SPECIAL = ";|&$`<>'\"\\*?!(){}[]\n\r";

    public int checksplchar(String[] args) {
        for (String arg : args) {
            if (arg == null || arg.isEmpty()) {
                return 1;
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
