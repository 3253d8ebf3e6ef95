// Stand-in for the appliance's remote support account command of the platform CLI library (outside library, not
// served by any registry). The account (name, expiry, passphrase) lives in the stand-in host's state file
// /usr/local/platform/state/remote-account; no user of this machine is made. Operations: en (enable, nothing to
// do), cr NAME DAYS (create, replacing the old one), getstatus, di (delete). Error code D003: no account.
package com.cisco.iptplatform.cli;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

public class cmdRemoteAccount {

    static final Path STATE = Paths.get("/usr/local/platform/state/remote-account");

    private static final String PHRASE_CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private boolean active;

    private String errorCode = "";

    private String name = "";

    private String phrase = "";

    private final GregorianCalendar expiry = new GregorianCalendar();

    private StreamGobbler out;

    public void setProcOutStream(StreamGobbler out) {
        this.out = out;
    }

    public void setProcInStream(StreamGobbler in) {
    }

    public void executeCmd(String op, String accountName, String days) {
        errorCode = "";
        try {
            if ("cr".equals(op)) {
                Properties p = new Properties();
                p.setProperty("name", accountName);
                p.setProperty("expires", String.valueOf(System.currentTimeMillis() / 1000 * 1000 + Long.parseLong(days) * 86400000L));
                p.setProperty("phrase", newPhrase());
                try (Writer w = Files.newBufferedWriter(STATE)) {
                    p.store(w, "remote support account");
                }
            } else if ("di".equals(op)) {
                Files.deleteIfExists(STATE);
            } else if ("getstatus".equals(op)) {
                getStatus();
            } else if (!"en".equals(op)) {
                errorCode = "C001";
            }
        } catch (IOException | NumberFormatException e) {
            errorCode = "C007";
        }
        if (out != null) {
            out.addLine(op + ": " + (errorCode.isEmpty() ? "ok" : errorCode));
        }
    }

    private void getStatus() throws IOException {
        active = false;
        if (!Files.exists(STATE)) {
            errorCode = "D003";
            return;
        }
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(STATE)) {
            p.load(r);
        }
        expiry.setTimeInMillis(Long.parseLong(p.getProperty("expires")));
        name = p.getProperty("name");
        phrase = p.getProperty("phrase");
        active = expiry.getTimeInMillis() > System.currentTimeMillis();
        if (!active) {
            errorCode = "D003";
        }
    }

    private static String newPhrase() {
        SecureRandom random = new SecureRandom();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            s.append(PHRASE_CHARS.charAt(random.nextInt(PHRASE_CHARS.length())));
        }
        return s.toString();
    }

    public boolean getActive() { return active; }
    public String getAccountErrorCode() { return errorCode; }
    public String getAccountName() { return name; }
    public String getNewAccountPhrase() { return phrase; }
    public int getAccountTimeYear() { return expiry.get(Calendar.YEAR); }
    public int getAccountTimeMonth() { return expiry.get(Calendar.MONTH) + 1; }
    public int getAccountTimeDay() { return expiry.get(Calendar.DAY_OF_MONTH); }
    public int getAccountTimeHour() { return expiry.get(Calendar.HOUR_OF_DAY); }
    public int getAccountTimeMin() { return expiry.get(Calendar.MINUTE); }
    public int getAccountTimeSec() { return expiry.get(Calendar.SECOND); }
}
