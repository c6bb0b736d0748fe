/*
 * Plain mutable record for one inventory line with fields such as lpn, asin, fnsku, upc and ean, a
 * getter and setter per field and no validation. Every field is a String, costs and unit counts
 * included, so values are kept exactly as given and any arithmetic needs parsing by the caller.
 * Field and accessor names keep the snake_case spelling, for example getCreated_at, which matters
 * to any mapper that matches by name.
 */
package com.belvilor.equipbid.models;

public class LPN {
	private String asin;
	private String bol;
	private String created_at;
	/**
	 * Held as text, so a value like "12.50" must be parsed before it is compared with or added to
	 * unit_cost; a non-numeric string only fails at that parse.
	 */
	private String customer_cost;
	private String deal_code;
	private String ean;
	private String fc;
	private String fcsku;
	private String fnsku;
	private String gl_desc;
	private String id;
	private String item_desc;
	private String lpn;
	private String pkg_id;
	private String unit_cost;
	/**
	 * Also text: "3" and "03" compare unequal as strings even though they are the same count.
	 */
	private String units;
	private String upc;
	private String updated_at;

	public String getAsin(){
		return asin;
	}

	public String getBol(){
		return bol;
	}

	public String getCreated_at(){
		return created_at;
	}

	public String getCustomer_cost(){
		return customer_cost;
	}

	public String getDeal_code(){
		return deal_code;
	}

	public String getEan(){
		return ean;
	}

	public String getFc(){
		return fc;
	}

	public String getFcsku(){
		return fcsku;
	}

	public String getFnsku(){
		return fnsku;
	}

	public String getGl_desc(){
		return gl_desc;
	}

	public String getId(){
		return id;
	}

	public String getItem_desc(){
		return item_desc;
	}

	public String getLpn(){
		return lpn;
	}

	public String getPkg_id(){
		return pkg_id;
	}

	public String getUnit_cost(){
		return unit_cost;
	}

	public String getUnits(){
		return units;
	}

	public String getUpc(){
		return upc;
	}

	public String getUpdated_at(){
		return updated_at;
	}

	public void setAsin(String asin) {
		this.asin = asin;
	}

	public void setBol(String bol) {
		this.bol = bol;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setCustomer_cost(String customer_cost) {
		this.customer_cost = customer_cost;
	}

	public void setDeal_code(String deal_code) {
		this.deal_code = deal_code;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public void setFc(String fc) {
		this.fc = fc;
	}

	public void setFcsku(String fcsku) {
		this.fcsku = fcsku;
	}

	public void setFnsku(String fnsku) {
		this.fnsku = fnsku;
	}

	public void setGl_desc(String gl_desc) {
		this.gl_desc = gl_desc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public void setPkg_id(String pkg_id) {
		this.pkg_id = pkg_id;
	}

	public void setUnit_cost(String unit_cost) {
		this.unit_cost = unit_cost;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
