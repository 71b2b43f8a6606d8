/*
 * Holds a product id and three money or interest strings. The setters for the id and the money
 * value replace missing input with fixed defaults.
 */
package com.dalvevia.app.bean;

public class UserRainBowFishBean extends BaseBean {

	private Integer productId;
	private String raiBowMoney;
	private String yestodayInterest;
	private String rainBowInterest;

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		// Null and 0 both become -1, so after this setter runs, getProductId never returns 0 or
		// null. Any other value passes through unchanged.
		if ((productId == null) || (productId == 0))
			this.productId = -1;
		else
			this.productId = productId;

	}

	public String getRaiBowMoney() {
		return raiBowMoney;
	}

	public void setRaiBowMoney(String raiBowMoney) {

		if ((raiBowMoney == null) || (raiBowMoney.isEmpty()))
			this.raiBowMoney = "0";
		else
			this.raiBowMoney = raiBowMoney;

	}

	public String getYestodayInterest() {
		return yestodayInterest;
	}

	public void setYestodayInterest(String yestodayInterest) {
		this.yestodayInterest = yestodayInterest;
	}

	public String getRainBowInterest() {
		return rainBowInterest;
	}

	public void setRainBowInterest(String rainBowInterest) {
		this.rainBowInterest = rainBowInterest;
	}
}
