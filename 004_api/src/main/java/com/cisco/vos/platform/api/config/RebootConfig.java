package com.cisco.vos.platform.api.config;

import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;
import com.cisco.vos.platform.api.cluster.util.PlatformConstants;
import com.cisco.vos.platform.api.cluster.util.Utility;
import com.cisco.vos.platform.api.element.ClusterNode;
import com.cisco.vos.platform.api.manager.ClusterManager;
import com.cisco.vos.platform.api.manager.RebootSequenceManager;
import com.cisco.vos.platform.api.util.CCMConnector;
import com.owlike.genson.GenericType;
import com.owlike.genson.Genson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RebootConfig
{
	private static Log log = LogFactory.getLog(RebootConfig.class);
	// Reentrant read write lock for synchronizing the config file processing
	protected static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	public Genson genson = new Genson();
	/**
	 * Threshold, in percent, on the cumulative share of phones covered by the groups processed so
	 * far.
	 */
	private static final double percentagePhoneLoad = 50;
	RebootSequenceManager rebootSequencemanager = new RebootSequenceManager();
	private static final String REBOOTSEQUENCE_CONFIG = "/common/log/install/nodeRebootSequence.json";
	private static final String FILE_PERMISSION = "664";
	private static final String FILE_OWNER_GROUP = "tomcat:tomcat";
	private static final String CHMOD_COMMAND = "sudo -u root /bin/chmod ";
	private static final String CHOWN_COMMAND = "sudo -u root  /bin/chown ";

	/**
	 * API to get the Reboot sequence for Nodes Reboot order base on phone load
	 * 
	 */

	public List<NodeRebootSequence> getRebootSequenceForNodes()
	{

		log.info("Getting the list of nodes with batch order");

		// Returns null when reading or building the sequence fails.
		return (getUpdatedNodes());

	}

	/**
	 * API to validate and save the Batch nodes
	 * 
	 */

	public List validateAndSaveBatchNodes(List<NodeRebootSequence> batchNodes)
	{

		// If validation or saving throws, null is returned.
		List invalidBatches = new ArrayList();

		try
		{
			invalidBatches = rebootSequencemanager.validateClusterRebootBatch(batchNodes);

			// The batch list is written only when validation reported no invalid entries.
			if (invalidBatches.isEmpty())
			{
				// Save the node list to config file if there is no invalid
				// entry
				updateConfigFile(batchNodes);

			}

		}
		catch (Exception e)
		{

			log.error("Error in validating the Reboot batch order ", e);
			invalidBatches = null;
		}
		return invalidBatches;
	}

	/**
	 * API for CLI to get Nodes batch details This API will form object with
	 * only 3 fields.
	 */
	public List<NodeRebootSequence> getBatchDetailsForNodes(List<NodeRebootSequence> nodes)
	{
		log.info("Getting the list of batch nodes for CLI");

		List<NodeRebootSequence> listNodeBatch = new ArrayList<NodeRebootSequence>();

		try
		{
			List<NodeRebootSequence> listDefaultNodes = getUpdatedNodes();

			for (NodeRebootSequence rebootSequenceNodes : listDefaultNodes)
			{
				// Matching uses NodeRebootSequence equality. The output follows the order of the
				// computed list, not the input, and each entry copies only host name, host type
				// and batch number.
				if (nodes.contains(rebootSequenceNodes))
				{
					NodeRebootSequence defaultNodes = new NodeRebootSequence();
					defaultNodes.setHostName(rebootSequenceNodes.getHostName());
					defaultNodes.setHostType(rebootSequenceNodes.getHostType());
					defaultNodes.setBatchNumber(rebootSequenceNodes.getBatchNumber());
					listNodeBatch.add(defaultNodes);
				}
			}

		}
		catch (Exception e)
		{
			log.error(
					"Exception while invoking the CLI api for getting Reboot batch sequence for nodes",
					e);
		}
		return listNodeBatch;

	}


	/**
	 * This method reads and updates the nodes
	 */
	private List<NodeRebootSequence> getUpdatedNodes()
	{
		List<NodeRebootSequence> updatedNodes = null;

		try
		{
			// checking if config file exists or not, if it doesn't exists
			// then execute the default batch order
			if (isConfigFileExist())
			{
				String fileContent = readRebootSequenceConfig();

				// converting the retrieved content to object to process it
				List<NodeRebootSequence> rebootNodes = getListOfObjectsFromJson(
						fileContent,
						new GenericType<List<NodeRebootSequence>>()
						{});

				// Getting the current node details
				List<NodeRebootSequence> currentNodes = listClusterNodes();
				log.info("currentNodes::" + currentNodes);

				// validate the saved config with the current system info
				List<NodeRebootSequence> modifiedNodes = validateWithUpdatedNodes(
						rebootNodes, currentNodes);


				// May return null when the batch manager returns null, and the caller receives
				// that null.
				updatedNodes = checkNullAndSaveConfigFile(modifiedNodes);
			}
			else
			{
				// default batch reboot sequence order we are obtaining
				updatedNodes = listDefaultClusterNodes();

				// Creating default config file

				createNodeRebootSequenceConfigFile();

				updateConfigFile(updatedNodes);
			}

		}
		catch (Exception e)
		{
			log.error("Error in getting the node batch details", e);

		}
		// Any exception leaves this null for the caller.
		return updatedNodes;
	}

	/**
	 * Create the Config file
	 * 
	 */
	public void createNodeRebootSequenceConfigFile()
	{
		try
		{
			// get the file object
			lock.writeLock().lock();
			File nodeRebootConfig = new File(REBOOTSEQUENCE_CONFIG);
			nodeRebootConfig.createNewFile();
			updateRebootSequenceConfigFilePermissions();

		}
		catch (Exception e)
		{
			log.error("Failed to write nodeRebootSequence.json", e);
		}
		finally
		{

			lock.writeLock().unlock();
		}
	}

	private void updateRebootSequenceConfigFilePermissions()
	{
		String setPermissionsCmd = CHMOD_COMMAND + FILE_PERMISSION
		+ " "
		+ REBOOTSEQUENCE_CONFIG;
		String changeOwnerCmd = CHOWN_COMMAND + FILE_OWNER_GROUP
		+ " "
		+ REBOOTSEQUENCE_CONFIG;
		// Because of short-circuit evaluation, chown runs only when the chmod call returned true.
		if (executeCommand(setPermissionsCmd) && executeCommand(changeOwnerCmd))
		{
			log.info("Permissions for nodeRebootSequence.json got changed along with owner and group. FILE PATH="
					+ REBOOTSEQUENCE_CONFIG);
		}
		else
		{
			log.info("File command failed");
		}
	}

	private boolean executeCommand(String command)
	{
		try
		{
			Runtime rt = Runtime.getRuntime();
			Process process = rt.exec(command);
			// Returns true once the process ends, whatever its exit code. It returns false only if
			// exec or waitFor throws.
			process.waitFor();
			return true;
		}
		catch (Exception e)
		{
			log.error("Os command execution failed", e);
			return false;
		}
	}

	public boolean isConfigFileExist()
	{
		boolean exists = false;
		try
		{
			File nodeRebootConfig = new File(REBOOTSEQUENCE_CONFIG);
			exists = nodeRebootConfig.exists();

		}
		catch (Exception e)
		{
			log.error("Os command execution failed", e);
			return false;
		}
		return exists;
	}


	/**
	 * This API get the cluster nodes
	 * 
	 */
	private List<NodeRebootSequence> listClusterNodes()
	{
		log.info("Listing cluster nodes from cluster manager");
		ArrayList<ClusterNode> nodes = ClusterManager.getInstance().getClusterNodes();
		List<NodeRebootSequence> instNoderolelist = new ArrayList<NodeRebootSequence>();
		for (ClusterNode node : nodes)
		{
			NodeRebootSequence noderole = new NodeRebootSequence();
			noderole.setHostName(node.getHostname());
			// The role is tested before getDbRole is called. Any node that is not role 1, or role
			// 2 primary, falls through to IMP_SUB. These type strings must match the saved ones,
			// since saved and current lists are compared by equality.
			if (node.getRole() == 1 && node.getDbRole().endsWith(
					"primary"))
			{
				noderole.setHostType("UCM_PUB");
			}
			else if (node.getRole() == 1)
			{
				noderole.setHostType("UCM_SUB");
			}
			else if (node.getRole() == 2 && node.getDbRole().endsWith(
					"primary"))
			{
				noderole.setHostType("IMP_PUB");
			}
			else
			{
				noderole.setHostType("IMP_SUB");
			}
			instNoderolelist.add(noderole);
		}
		return instNoderolelist;

	}

	/**
	 * This API gets the Default phone load nodes on the background
	 * 
	 * @throws SQLException
	 */
	private List<NodeRebootSequence> queryPhoneLoadsPrimary(
			HashMap<String, String> nodesPkid,
			HashMap<String, String> unplacedNodesPkid,
			CCMConnector conn,
			ArrayList<ClusterNode> clusterNodes) throws SQLException
	{
		StringBuilder query = new StringBuilder();
		List<NodeRebootSequence> rebootSequeneOrder = new ArrayList<NodeRebootSequence>();
		int totalPhones = 0;
		int observedPhones = 0;
		int skipped = 0;
		int queriesPrimary = 0;
		double percentage = 0;
		int batchCount = 1;
		String cmgroup = null;
		String nodeName = null;
		String pkid = null;
		ResultSet rs1 = null;
		ResultSet rs3 = null;
		ResultSet rs4 = null;
		PreparedStatement ps1 = null;
		try
		{
			rs3 = conn.executeQuery("select count(cmg.pkid) from device d, devicepool dp, callmanagergroup cmg where dp.pkid = d.fkdevicepool AND cmg.pkid = dp.fkcallmanagergroup AND d.tkclass = 1");

			if (rs3 != null && rs3.next())
			{

				totalPhones = rs3.getInt("(count)");
			}

			query.append(
					"select count(cmg.pkid),cmg.pkid from device d, devicepool dp, callmanagergroup cmg "
					+ "where dp.pkid = d.fkdevicepool AND cmg.pkid = dp.fkcallmanagergroup AND d.tkclass = 1 "
					+ "group by cmg.pkid order by count(cmg.pkid) desc").toString();

			// Get each call manager group pkId with number of phones per
			// group
			rs1 = conn.executeQuery(query.toString());
			if (rs1 != null)
			{
				// Queries the nodes ordered by the size of the group for all
				// phones
				// Check if the phones are split 50/50
				while (rs1.next())
				{
					cmgroup = rs1.getString("pkid");
					observedPhones += rs1.getInt("(count)");
					// For example, 30 observed of 120 total phones gives 25.0.
					percentage = ((float) observedPhones / totalPhones) * 100;

					// Groups arrive largest first, and the share is cumulative, including the
					// current group. The batchCount == 1 clause makes sure the largest group is
					// always used, even when it alone passes 50%. With 100 phones in groups of 25,
					// 20, 20, 20 and 15, the shares are 25% and 45%, so both groups are used, and
					// 65% stops every later group.
					if (percentage < percentagePhoneLoad || batchCount == 1)
					{
						batchCount++;
						// Proceeds if the previous group didn't have 50%
						query = new StringBuilder();
						query.append(
								"select pn.pkid , pn.name from callmanagergroupmember cmgm, callmanager cm, processnode pn where "
								+ "cmgm.fkcallmanagergroup=? AND cmgm.fkcallmanager=cm.pkid AND pn.pkid=cm.fkprocessnode "
								+ "order by cmgm.priority");

						if (rs4 != null)
						{
							rs4.close();
						}
						if (ps1 != null)
						{
							ps1.close();
						}
						ps1 = conn.prepareStatement(query.toString());
						// Get each call manager group member order by
						// priority
						ps1.setString(1, cmgroup);
						rs4 = ps1.executeQuery();

						if (rs4 != null)
						{
							// Take up to 2 of the remaining group members
							// into BATCH_4
							while (rs4.next())
							{
								pkid = rs4.getString("pkid");
								nodeName = rs4.getString("name");

								// queriesPrimary is never reset, so at most two nodes in total go
								// into BATCH_4 across all groups, taken in member priority order.
								// Only pkids present in unplacedNodesPkid qualify.
								if ((unplacedNodesPkid.containsKey(pkid)) && queriesPrimary < 2)
								{
									queriesPrimary++;
									rebootSequeneOrder.add(setRebootSequenceNode(
											Utility.getHostnameForIP(nodeName, clusterNodes),
											"UCM_SUB",
											PlatformConstants.RebootBatches.BATCH_4.getValue()));
									unplacedNodesPkid.remove(pkid);
									continue;
								}
							}
						}
					}

				}
			}
		}
		catch (Exception e)
		{
			log.error(
					"Exception returning while getting batch4 with phone load 50% more query reboot order: "
							+ e.getMessage(),
					e);
		}
		finally
		{
			if (rs1 != null)
			{
				rs1.close();
			}
			if (rs3 != null)
			{
				rs3.close();
			}
			if (rs4 != null)
			{
				rs4.close();
			}
			if (ps1 != null)
			{
				ps1.close();
			}
		}
		return rebootSequeneOrder;
	}

	/**
	 * This API gets the Cluster nodes with Media and other nodes
	 * 
	 * @throws SQLException
	 */

	private List<NodeRebootSequence> queryMediaNodes(
			HashMap<String, String> nodesPkid,
			HashMap<String, String> unplacedNodesPkid,
			CCMConnector conn,
			ArrayList<ClusterNode> clusterNodes) throws SQLException
	{
		String nodeName = null;
		String pkid = null;
		ResultSet rs = null;
		List<NodeRebootSequence> rebootSequeneOrder = new ArrayList<NodeRebootSequence>();
		try
		{

			// Selects nodes where service type 3 is active and service type 0 is not.
			rs = conn.executeQuery("select pkid, nodeid, name from processnode "
					+ "where pkid in (select pnsT.fkprocessnode from processnodeservice pnsT where pnsT.tkservice = 3 AND pnsT.isactive ) "
					+ "AND pkid in (select pnsC.fkprocessnode from processnodeservice pnsC where pnsC.tkservice = 0 AND NOT pnsC.isactive )");

			if (rs != null)
			{
				// Media nodes go into BATCH_5
				while (rs.next())
				{
					pkid = rs.getString("pkid");
					nodeName = rs.getString("name");

					if (unplacedNodesPkid.containsKey(pkid))
					{
						rebootSequeneOrder.add(setRebootSequenceNode(
								Utility.getHostnameForIP(nodeName, clusterNodes),
								"UCM_SUB",
								PlatformConstants.RebootBatches.BATCH_5.getValue()));

						unplacedNodesPkid.remove(pkid);

					}

				}

			}

			// For other nodes
			for (String nodePkid : nodesPkid.keySet())
			{
				if (!unplacedNodesPkid.containsKey(nodePkid))
				{
					continue; // already placed in an earlier batch
				}
				rebootSequeneOrder.add(setRebootSequenceNode(
						Utility.getHostnameForIP(nodesPkid.get(nodePkid), clusterNodes),
						"UCM_SUB",
						PlatformConstants.RebootBatches.BATCH_6.getValue()));

				unplacedNodesPkid.remove(nodePkid);

			}
		}
		catch (Exception e)
		{
			log.error(
				"Exception returning while getting batch5 MediaNodes and batch6 rest of other nodes query reboot order: "
						+ e.getMessage(),
				e);
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}

		}
		return rebootSequeneOrder;
	}

	/**
	 * This API gets the Cluster nodes with Tftp nodes
	 * 
	 * @throws SQLException
	 */

	private List<NodeRebootSequence> queryTftpNodes(
			HashMap<String, String> nodesPkid,
			HashMap<String, String> unplacedNodesPkid,
			CCMConnector conn,
			ArrayList<ClusterNode> clusterNodes) throws SQLException
	{
		String nodeName = null;
		String pkid = null;
		ResultSet rs = null;
		List<NodeRebootSequence> rebootSequeneOrder = new ArrayList<NodeRebootSequence>();
		try
		{
			// Selects nodes where service type 1 is active and service type 0 is not.
			rs = conn.executeQuery("select pkid,nodeid, name from processnode where pkid in (select pnsT.fkprocessnode "
					+ "from processnodeservice pnsT where pnsT.tkservice = 1 AND pnsT.isactive ) AND pkid in "
					+ "(select pnsC.fkprocessnode from processnodeservice pnsC where pnsC.tkservice = 0 AND NOT pnsC.isactive )");


			int tftpCount = 0;
			if (rs != null)
			{
				while (rs.next())
				{
					pkid = rs.getString("pkid");
					nodeName = rs.getString("name");


					if (nodesPkid.containsKey(pkid))
					{
						// Only the first matching node goes into BATCH_2 as UCM_SUB. Every later
						// match goes into BATCH_3 as IMP_SUB.
						if (tftpCount < 1)
						{
							rebootSequeneOrder.add(setRebootSequenceNode(
									Utility.getHostnameForIP(nodeName, clusterNodes),
									"UCM_SUB",
									PlatformConstants.RebootBatches.BATCH_2.getValue()));
						}
						else
						{
							rebootSequeneOrder.add(setRebootSequenceNode(
									Utility.getHostnameForIP(nodeName, clusterNodes),
									"IMP_SUB",
									PlatformConstants.RebootBatches.BATCH_3.getValue()));
						}
						unplacedNodesPkid.remove(pkid);

						tftpCount++;
					}
				}
			}
		}
		catch (Exception e)
		{
			log.error(
				"Exception returning while getting Primary and secondary tftp reboot order: "
						+ e.getMessage(),
				e);
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}

		}
		return rebootSequeneOrder;
	}

	/**
	 * This API gets the Default nodes from the cluster
	 * 
	 */
	private List<NodeRebootSequence> listDefaultClusterNodes() throws SQLException
	{

		log.info("Listing default nodes with tftp and media ");
		CCMConnector ccmConn = null;
		ResultSet rs = null;

		ArrayList<ClusterNode> clusterNodes = ClusterManager.getInstance().getClusterNodes();
		HashMap<String, String> nodesPkid = new HashMap<String, String>();
		HashMap<String, String> unplacedNodesPkid = new HashMap<String, String>();
		List<NodeRebootSequence> rebootSequeneOrder = new ArrayList<NodeRebootSequence>();
		try
		{
			ccmConn = new CCMConnector();

			rs = ccmConn.executeQuery("select pkId,nodeid, name, systemnode, isactive, tknodeusage, tkprocessnoderole  from processnode "
					+ "where not systemnode");
			if (rs != null)
			{
				while (rs.next())
				{
					log.info("Querying to get all nodes in cluster");

					String pkid = rs.getString("pkId");
					String nodeName = rs.getString("name");
					int nodeId = rs.getInt("nodeid");
					int usage = rs.getInt("tknodeusage");
					int nodeType = rs.getInt("tkprocessnoderole");


					// Each node is put in first and then removed once it matches a usage/role
					// pair. Afterwards nodesPkid holds only unmatched nodes, and the TFTP, phone
					// and media queries draw from those.
					nodesPkid.put(pkid, nodeName);

					// Publisher Node
					if (usage == 0 && nodeType == 1)
					{

						rebootSequeneOrder.add(setRebootSequenceNode(
								Utility.getHostnameForIP(nodeName, clusterNodes),
								"UCM_PUB",
								PlatformConstants.RebootBatches.BATCH_1.getValue()));

						nodesPkid.remove(pkid);
					}
					if ((usage == 1) && (nodeType == 1))
					{

						rebootSequeneOrder.add(setRebootSequenceNode(
								Utility.getHostnameForIP(nodeName, clusterNodes),
								"UCM_SUB",
								PlatformConstants.RebootBatches.BATCH_2.getValue()));

						nodesPkid.remove(pkid);

					}
					if (usage == 0
							&& nodeType == 2)
					{

						rebootSequeneOrder.add(setRebootSequenceNode(
								Utility.getHostnameForIP(nodeName, clusterNodes),
								"IMP_PUB",
								PlatformConstants.RebootBatches.BATCH_2.getValue()));

						nodesPkid.remove(pkid);
					}
					if (usage == 1
							&& nodeType == 2)
					{

						rebootSequeneOrder.add(setRebootSequenceNode(
								Utility.getHostnameForIP(nodeName, clusterNodes),
								"IMP_SUB",
								PlatformConstants.RebootBatches.BATCH_3.getValue()));

						nodesPkid.remove(pkid);

					}

				}

				// The copy is taken after classification, so both maps hold only the nodes that
				// matched no role combination. The helpers remove entries from unplacedNodesPkid while
				// reading or iterating nodesPkid. Keeping them apart avoids a
				// ConcurrentModificationException in the BATCH_6 loop.
				unplacedNodesPkid.putAll(nodesPkid);
				log.info("unplacedNodesPkid ::" + unplacedNodesPkid);
			}

			// Get the tftpQuery
			List<NodeRebootSequence> litOfTftpNodes = queryTftpNodes(
					nodesPkid,
					unplacedNodesPkid,
					ccmConn,
					clusterNodes);

			// get the phoneNodes
			List<NodeRebootSequence> litOfPhoneNodes = queryPhoneLoadsPrimary(
					nodesPkid,
					unplacedNodesPkid,
					ccmConn,
					clusterNodes);
			// get the Mediaquery
			List<NodeRebootSequence> litOfmediaNodes = queryMediaNodes(
					nodesPkid,
					unplacedNodesPkid,
					ccmConn,
					clusterNodes);


			// Append the batches in order
			rebootSequeneOrder.addAll(litOfTftpNodes);
			rebootSequeneOrder.addAll(litOfPhoneNodes);
			rebootSequeneOrder.addAll(litOfmediaNodes);

		}
		catch (Exception e)
		{
			log.error("Exception returning while getting default reboot order: " + e.getMessage(), e);
		}
		finally
		{
			if (ccmConn != null)
			{
				ccmConn.close();
			}
			if (rs != null)
			{
				rs.close();
			}
		}
		return rebootSequeneOrder;
	}

	private NodeRebootSequence setRebootSequenceNode(
			String hostName,
			String hostType,
			int batchNumber)
	{

		NodeRebootSequence rebootSequencenode = new NodeRebootSequence();
		rebootSequencenode.setHostName(hostName);
		rebootSequencenode.setHostType(hostType);
		rebootSequencenode.setBatchNumber(batchNumber);


		return rebootSequencenode;
	}

	/**
	 * This API will read the file line by line and return the last line
	 * 
	 * @throws Exception
	 */
	public String readRebootSequenceConfig() throws Exception
	{

		String fileLine = null;
		String fileline1 = null;
		{
			FileReader input = new FileReader(REBOOTSEQUENCE_CONFIG);
			BufferedReader bufRead = new BufferedReader(input);
			fileLine = bufRead.readLine();

			while ((fileline1 = bufRead.readLine()) != null)
			{
				fileLine = fileline1;
			}


			input.close();
		}

		return fileLine;
	}

	/**
	 * Get the list of nodes and compare with saved nodes and include the
	 * modification in the list and return
	 * 
	 * @param savedBatchNodes
	 * @param currentClusterNodes
	 * @return modifiedBatchNodes
	 */
	public List<NodeRebootSequence> validateWithUpdatedNodes(
			List<NodeRebootSequence> savedBatchNodes,
			List<NodeRebootSequence> currentClusterNodes)
	{
		// Current nodes missing from the saved list are added without a batch number. retainAll
		// then drops saved entries for hosts that left the cluster. For example, saved {A,B} and
		// current {B,C} give {B,C}. Both steps use the equality NodeRebootSequence defines.
		List<NodeRebootSequence> modifiedBatchNodes = new ArrayList<NodeRebootSequence>(
				savedBatchNodes);

		// Add current nodes missing from the saved config, then drop saved
		// nodes that are no longer in the cluster
		for (NodeRebootSequence rebootSequenceNodes : currentClusterNodes)
		{
			if (!savedBatchNodes.contains(rebootSequenceNodes))
			{

				NodeRebootSequence clusterNodeBatch = new NodeRebootSequence();
				clusterNodeBatch.setHostName(rebootSequenceNodes.getHostName());
				clusterNodeBatch.setHostType(rebootSequenceNodes.getHostType());
				modifiedBatchNodes.add(clusterNodeBatch);

			}
		}

		modifiedBatchNodes.retainAll(currentClusterNodes);


		return modifiedBatchNodes;
	}

	/**
	 * This API will deserialize the JSON values to Java Objects
	 * 
	 */
	private List<NodeRebootSequence> getListOfObjectsFromJson(
			String value,
			GenericType<List<NodeRebootSequence>> genericTypeObject) throws Exception
	{


		return (List<NodeRebootSequence>) genson.deserialize(value, genericTypeObject);

	}

	/**
	 * This API will check for null values of list before saving it to config
	 * file
	 * 
	 */
	private List<NodeRebootSequence> checkNullAndSaveConfigFile(
			List<NodeRebootSequence> currentClusterNodeList)
	{

		List<NodeRebootSequence> clusterNodes = null;
		try
		{


			// The file is rewritten only when a non-empty list comes back. A null or empty result
			// leaves the file unchanged and is returned as is.
			clusterNodes = rebootSequencemanager.getClusterRebootBatch(currentClusterNodeList);
			if (null != clusterNodes && !clusterNodes.isEmpty())
			{
				updateConfigFile(clusterNodes);
			}


		}
		catch (Exception e)
		{
			log.error("Exception in null check and saving the config file", e);

		}
		return clusterNodes;

	}


	/**
	 * API to update the processed node list to the Config File
	 * 
	 */
	private void updateConfigFile(List<NodeRebootSequence> clusterNodesList) throws IOException
	{

		FileWriter fw = null;
		try
		{
			// Truncation by the FileWriter and the write below both happen under the write lock,
			// so two writers cannot interleave.
			lock.writeLock().lock();
			File file = new File(REBOOTSEQUENCE_CONFIG);


			fw = new FileWriter(file);
			String saveneededValues = genson.serialize(clusterNodesList);

			// clearing the file
			fw.write("");
			fw.write(saveneededValues);

			fw.close();
		}
		catch (Exception e)
		{

			log.error("Error in updating the reboot batch order config file", e);
			if (fw != null)
			{
				fw.close();
			}
			throw new IOException("Error in updating the reboot batch order config file", e);
		}
		finally
		{
			if (fw != null)
			{
				fw.close();
			}

			lock.writeLock().unlock();
		}
	}

	/**
	 * This will reset all the node reboot sequence
	 * 
	 */
	public List<NodeRebootSequence> resetRebootSequenceForNodes()
	{
		File nodeRebootConfig = new File(REBOOTSEQUENCE_CONFIG);
		log.info("resetRebootSequenceForNodes");

		// deleting the saved config so the default order is rebuilt
		if (nodeRebootConfig.exists())
		{
			log.info("The file exists hence deleting the file");
			nodeRebootConfig.delete();
		}


		// With the file gone, this rebuilds the default order and writes it to a new file.
		return getRebootSequenceForNodes();
	}

	/**
	 * Validate if given nodes batch grouping is consecutive
	 */
	public boolean isConsecutiveBatch(List<NodeRebootSequence> nodes)
	{
		Set<Integer> batches = new HashSet<Integer>();
		int index = 0;

		// get all distinct batches from nodes
		for (NodeRebootSequence node : nodes)
		{
			batches.add(node.getBatchNumber());
		}

		int[] BATCH_ARRAY = new int[8];

		for (int j : batches)
		{
			BATCH_ARRAY[j - 1] = j;
		}
		for (int batchNumber : BATCH_ARRAY)
		{
			if (index < batches.size())
			{
				if (batchNumber == 0)
				{
					return false;
				}
			}
			else if (index == batches.size())
			{
				break;
			}
			index++;
		}
		return true;
	}
}
