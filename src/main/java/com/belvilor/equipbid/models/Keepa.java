/*
 * Mutable holder for a product lookup reply: a product list plus counters and a timestamp, each
 * with a plain getter and setter and no checks. The fields carry no @SerializedName, so any
 * name-based JSON mapping needs keys spelled exactly like these camelCase names.
 */
package com.belvilor.equipbid.models;

import java.util.List;

public class Keepa{
	private int processingTimeInMs;
	private List<Products> products;
	private int refillIn;
	private int refillRate;
	/**
	 * The only long field, so values above Integer.MAX_VALUE (2,147,483,647) fit here, where the
	 * int counters could not hold them.
	 */
	private long timestamp;
	private int tokenFlowReduction;
	private int tokensConsumed;
	private int tokensLeft;

	public int getProcessingTimeInMs(){
		return processingTimeInMs;
	}

	public List<Products> getProducts(){
		return products;
	}

	public int getRefillIn(){
		return refillIn;
	}

	public int getRefillRate(){
		return refillRate;
	}

	public long getTimestamp(){
		return timestamp;
	}

	public int getTokenFlowReduction(){
		return tokenFlowReduction;
	}

	public int getTokensConsumed(){
		return tokensConsumed;
	}

	public int getTokensLeft(){
		return tokensLeft;
	}

	public void setProcessingTimeInMs(int processingTimeInMs) {
		this.processingTimeInMs = processingTimeInMs;
	}

	public void setProducts(List<Products> products) {
		this.products = products;
	}

	public void setRefillIn(int refillIn) {
		this.refillIn = refillIn;
	}

	public void setRefillRate(int refillRate) {
		this.refillRate = refillRate;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTokenFlowReduction(int tokenFlowReduction) {
		this.tokenFlowReduction = tokenFlowReduction;
	}

	public void setTokensConsumed(int tokensConsumed) {
		this.tokensConsumed = tokensConsumed;
	}

	public void setTokensLeft(int tokensLeft) {
		this.tokensLeft = tokensLeft;
	}
}
