package com.cisco.vos.platform.api.util;

import com.cisco.vos.platform.api.cluster.rest.beans.NodeRebootSequence;

import java.util.Comparator;

/**
 * Orders by ascending batch number, then by host type in its natural order. Equal batch and type
 * compare as 0.
 */
public class NodeBatchComparator implements Comparator<NodeRebootSequence>{
	@Override
	public int compare(NodeRebootSequence obj1,
			NodeRebootSequence obj2) {
		
		//Sort according to batch number first and then according to host type
		if(obj1.getBatchNumber() > obj2.getBatchNumber()){
			return 1;
		}else if(obj1.getBatchNumber() < obj2.getBatchNumber()){
			return -1;
		}
		
		//All batch numbers are same
		if(obj1.getHostType().compareTo(obj2.getHostType()) < 0){
			return -1;
		}else if(obj1.getHostType().compareTo(obj2.getHostType()) > 0){
			return 1;
		}
		//This includes case where both have same type Name as well
		return 0;
	}
}
