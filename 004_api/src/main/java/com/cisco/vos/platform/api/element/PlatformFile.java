/*
 * Names one file by directory path and file name, with validators that record a message through
 * the inherited addValidationMessage when the path, name or total size fails a Validator check.
 * equals and hashCode use only path and name. compareTo orders by name then path, or path then
 * name, depending on this object's orderByname flag. Only exists and getFileSize touch the file
 * system; they build path, separator and name the same way as getCompletePath and toString.
 */
package com.cisco.vos.platform.api.element;

import com.cisco.vos.platform.api.util.Validator;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlatformFile extends Element implements Comparable, Serializable {

    private static Log log = LogFactory.getLog(PlatformFile.class);

    private String name = "";
    private String path = "";
    private long totalFileSize = 0;

    /**
     * Only the receiver's flag is read in compareTo, so two elements holding different flags can
     * compare differently depending on which one is the receiver.
     */
    private boolean orderByname = true;// default order by name

    public static final String NAME_KEY = "platformfile.name";
    public static final String PATH_KEY = "platformfile.path";
    public static final String TOTALFILESIZE_KEY = "platformfile.totalfilesize";

    public PlatformFile() {
    }

    public PlatformFile(String name, String path) {
        setName(name);
        setPath(path);
    }

    /**
     * @return Returns the path.
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path
     *            The path to set.
     */
    public void setPath(String path) {
        log.info("path = [" + path + "]");
        this.path = path;
    }

    public boolean isValidPath() {
        boolean ret = true;
        if (!Validator.isValidDirectory(this.getPath())) {
            addValidationMessage("error.validation.invalid",
                                 new String[] { "platformfile.path" });
            ret = false;
        }
        return ret;
    }
    
    /**
     * @return Returns the total File Size.
     */
    public long getTotalFileSize() {
        return totalFileSize;
    }

    /**
     * @param totalFileSize
     *            The totalFileSize to set.
     */
    public void setTotalFileSize(long totalFileSize) {
        log.info("totalFileSize = [" + totalFileSize + "]");
        this.totalFileSize = totalFileSize;
    }

    public boolean isValidTotalSize() {
        boolean ret = true;
        // The long is turned into its decimal text because Validator.isNonZero takes a String.
        if ((!Validator.isNonZero(Long.toString(this.getTotalFileSize())))) {
            addValidationMessage("error.validation.invalid",
                                 new String[] { "platformfile.totalfilesize" });
            ret = false;
        }
        return ret;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        log.info("name = [" + name + "]");
        this.name = name;
    }

    public boolean isValidName() {
        boolean ret = true;
        // A name fails when Validator.containsData rejects it or Validator.containsWhiteSpace
        // finds whitespace in it; either way one message keyed by the name field is added.
        if (!Validator.containsData(this.getName()) ||
            Validator.containsWhiteSpace(this.getName())) {
            addValidationMessage("error.validation.invalid",
                                 new String[] { "platformfile.name" });
            ret = false;
        }
        return ret;
    }

    public void setOrderByName() {
        orderByname = true;
        log.info("orderByname = [" + orderByname + "]");
    }

    public void setOrderByPath() {
        orderByname = false;
        log.info("orderByname = [" + orderByname + "]");
    }

    public boolean equals(Object o) {
        if (!(o instanceof PlatformFile))
            return false;
        PlatformFile pf = (PlatformFile) o;
        // Compares path and name only; orderByname and totalFileSize are ignored. A null path or
        // name makes hashCode throw NullPointerException, and does the same here when it is on the
        // argument.
        return pf.path.equals(path) && pf.name.equals(name);
    }

    public int hashCode() {
        return 31 * path.hashCode() + name.hashCode();
    }

    @Override
    public String toString() {
        return path + File.separator + name;
    }

    public int compareTo(Object o) {
        // Any object that is not a PlatformFile gets -1, so this instance sorts before it.
        if (!(o instanceof PlatformFile))
            return -1;

        PlatformFile pf = (PlatformFile) o;
        // In name order ("a.log", "/var") comes before ("b.log", "/tmp"); equal names fall back to
        // the path, so only files equal by equals compare as 0.
        if (orderByname) {
            int ret = name.compareTo(pf.name);
            return (ret == 0) ? path.compareTo(pf.path) : ret;
        }
        int ret = path.compareTo(pf.path);
        return (ret == 0) ? name.compareTo(pf.name) : ret;
    }

    public boolean exists() {
        return new File(this.getPath() + File.separator + this.getName()).exists();
    }
    
    public long getFileSize() {
    	long filesize = 0;
    	if(this.exists()) {
    		// Integer division by 1024*1024 gives whole mebibytes rounded down: 3,500,000 bytes
    		// yields 3, and anything under 1,048,576 bytes yields 0, as does a missing file.
    		filesize = new File(this.getPath() + File.separator + this.getName()).length()/(1024*1024);
    	}
    	return filesize;
    }
    
    public String getCompletePath() {
    	return this.getPath() + File.separator + this.getName();
	}
}
