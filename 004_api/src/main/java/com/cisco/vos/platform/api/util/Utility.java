/*
 * Validates domain names against a regular expression and collects host, domain and cluster node
 * names by running shell commands and reading their standard output. Each command method runs the
 * process, waits for it, reads its output and closes its streams in a finally block. Errors are
 * logged and a default is returned: an empty string, an empty set or whatever was collected so
 * far.
 */
package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.config.PlatformConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Utility {

	private static Log log = LogFactory.getLog(Utility.class);
	private Pattern objPattern = null;
	private Matcher objMatcher = null;
	
	/**
	 * One or more labels of letters, digits, hyphens or underscores joined by dots and ending in a
	 * label of at least two letters; a label after a dot may not start with _tcp or _udp.
	 * "example.com" matches, while "localhost", "a.b" and "host._tcp.example.com" do not.
	 */
	private static final String strDomainNamePattern = "^[A-Za-z0-9-_]+(\\.(?!_tcp|_udp)[A-Za-z0-9-_]+)*" +
                        "(\\.[A-Za-z]{2,})$"; 
	public Utility(){
		objPattern = Pattern.compile(strDomainNamePattern);
	}
	/**
	 * matches() needs the whole string to fit; null input or an exception gives false.
	 */
	public boolean validateDomainName(String domainName){
		log.info("IN - Utility.java validateDomainName()");
		try{
		if (domainName != null){
			objMatcher = objPattern.matcher(domainName);
			return objMatcher.matches();
		}else{
			log.info("Domainname contains NULL value");
			return false;
		}
		}catch(Exception e){
			log.error("Exception", e);
		}
		return false;
	}
	public String getLongHostName(){
		String result = "";
		Process proc = null;
		try{
			// Only the first line of output is kept, and output with no lines gives an empty
			// string.
			proc = Runtime.getRuntime().exec("hostname -f");
			proc.waitFor();
			BufferedReader br = new BufferedReader( new InputStreamReader(proc.getInputStream()) );
			result = br.readLine();
			if (result == null)
				result = "";
			log.info("Long HostName: " + result);
		}catch(Exception e){
			log.error("Exception", e);
		}finally{
			closeProcess(proc);
		}
		return result;
	}
	public String getShortHostName(){
		String result = "";
		Process proc = null;
		try{
			proc = Runtime.getRuntime().exec("hostname -s");
			proc.waitFor();
			BufferedReader br = new BufferedReader( new InputStreamReader(proc.getInputStream()) );
			result = br.readLine();
			if (result == null)
				result = "";
			log.info("Short HostName: " + result);
		}catch(Exception e){
			log.error("Exception", e);
		}finally{
			closeProcess(proc);
		}
		return result;
	}
	public String getDomainName(){
		String result = "";
		Process proc = null;
		try{
			proc = Runtime.getRuntime().exec("dnsdomainname");
			proc.waitFor();
			BufferedReader br = new BufferedReader( new InputStreamReader(proc.getInputStream()) );
			result = br.readLine();
			if (result == null)
				result = "";
			// treat "(none)" as no domain name
			if (result.contains("(none)"))
				result = "";
			log.info("DomainName: " + result);
		}catch(Exception e){
			log.error("Exception", e);
		}finally{
			closeProcess(proc);
		}
		return result;
	}
	/**
	 * Passes "AllNodes", which the overload below treats as keeping every listed node.
	 */
	public HashSet getClusterInformation(){
		//passing AllNodes as parameter returns all the nodes in the cluster
		return getClusterInformation("AllNodes");
	}
	public HashSet getClusterInformation(String node_type){

		HashSet hs = new HashSet();
		String product = PlatformConfig.getProductDeployment();
		log.info("Product: " + product + ", Nodetype: " + node_type);
		
		/**
		 * For unity connection products, callmanager node requests are widened to all nodes
		 * so that EC certificates are supported for Unity Connection
		 */
		if (product.equalsIgnoreCase("connection") && node_type.contains("callmanager")){
			// The widening happens only when the product equals "connection", ignoring case, and
			// the node type contains "callmanager".
			node_type = "AllNodes";
			log.info("Tweak the node type to AllNodes to support EC certificate for Unity Connection");
		}
		
		log.info("Product: " + product + " Argument: " + node_type);
		String result = "";
		String node = "";
		String node_pair = "";
		boolean insert = false;
		Process proc = null;
		try{
			proc = Runtime.getRuntime().exec("/usr/local/bin/base_scripts/list_cluster.sh -v");
			proc.waitFor();
			BufferedReader br = new BufferedReader( new InputStreamReader(proc.getInputStream()) );
			result = br.readLine();
			// Reading stops at the end of output or at the first empty line, so any lines after a
			// blank one are ignored.
			while (result != null && result.length() > 0){
				insert = false;
				// "AllNodes" must match exactly; any other type keeps lines that contain its
				// lowercase form, so "CUPS" matches lines containing "cups".
				if (node_type.equals("AllNodes"))
					insert = true;
				else if (result.contains(node_type.toLowerCase()))
					insert = true;
				if (insert == true){
					// Takes the second space-separated field: "1 node1 x" gives node_pair "node1
					// x" and node "node1". A line with fewer than two spaces makes substring
					// throw, which ends the loop with the nodes found so far.
					node_pair = result.substring(result.indexOf(" ") + 1);
					node = node_pair.substring(0, node_pair.indexOf(" "));
					// The set drops repeated names and keeps no order, which is why a sorted
					// variant exists.
					hs.add(node);
				}
				result = br.readLine();
			}

			log.info("Cluster Info. :" + hs);
		}catch(Exception e){
			log.error("Exception", e);
		}finally{
			closeProcess(proc);
		}
		return hs;
	}
	/**
	 * Any node type starting with "tomcat" is answered with all nodes.
	 */
	public String [] getSortedClusterInfo(String node_type){
		HashSet hs = new HashSet();
		if (node_type.startsWith("tomcat"))
			hs = getClusterInformation();
		else
			hs = getClusterInformation(node_type);
		
		//convert HashSet into sorted array
        String eleArr []  = (String[])hs.toArray(new String[hs.size()]);
        // Sorts by String natural order, so {"b2","a1"} becomes ["a1","b2"].
        Arrays.sort(eleArr);
        return eleArr;
	}
	/**
	 * Uses the same second-field parsing without -v, keeps repeats in output order, and strips the
	 * last comma: nodes a and b give "a,b," and then "a,b".
	 */
	public String getClusterInfo(){
		String result = "";
		String clusterInfo = "";
		String node_pair = "";
		Process proc = null;
		try{
			proc = Runtime.getRuntime().exec("/usr/local/bin/base_scripts/list_cluster.sh");
			proc.waitFor();
			BufferedReader br = new BufferedReader( new InputStreamReader(proc.getInputStream()) );
			result = br.readLine();
			String node = "";
			while (result != null && result.length() > 0){
				node_pair = result.substring(result.indexOf(" ") + 1);
				node = node_pair.substring(0, node_pair.indexOf(" "));
				clusterInfo = clusterInfo + node + ",";
				result = br.readLine();
			}
			if (clusterInfo.length() > 0)
				clusterInfo = clusterInfo.substring(0, clusterInfo.lastIndexOf(","));
			log.info("Cluster Info. :" + clusterInfo);
		}catch(Exception e){
			log.error("Exception", e);
		}finally{
			closeProcess(proc);
		}
		return clusterInfo;
	}
	/**
	 * Captures the full printed trace, causes included, as one string.
	 */
	public static String getStackTrace(Exception e){
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	/**
	 * Each stream is closed in its own try, so a failure on one still lets the others close.
	 */
	private static void closeProcess(Process proc){
		if (proc == null)
			return;
		try{ proc.getInputStream().close(); }catch(Exception e){}
		try{ proc.getOutputStream().close(); }catch(Exception e){}
		try{ proc.getErrorStream().close(); }catch(Exception e){}
	}
	public static void main(String args[])throws Exception{
		Utility ut = new Utility();
		log.info("Short Host Name :" + ut.getShortHostName());
		log.info("Long Host Name :" + ut.getLongHostName());
		log.info("Domain Name :" + ut.getDomainName());
		log.info("ClusterInfo :" + ut.getClusterInfo());
		log.info("ClusterInformation :" + ut.getClusterInformation());
		log.info("callmanager nodes in the Cluster :" + ut.getClusterInformation("callmanager"));
		log.info("cups nodes in the Cluster :" + ut.getClusterInformation("cups"));
		log.info("CUP nodes in sorted order :" + Arrays.toString(ut.getSortedClusterInfo("cups")));
	}
}
