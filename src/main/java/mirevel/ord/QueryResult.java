/*
 * Carries the reply to a single-order query as fourteen string fields, each with a plain getter
 * and setter. Nothing is parsed, converted or checked, so values keep their exact text and a field
 * never set reads as null.
 */
package mirevel.ord;

//单笔订单查询的应答
public class QueryResult {

	private String queryResult;
	private String orderState;
	private String payJournl;
	/**
	 * Amounts are kept as text, so "100.00" keeps its two decimals and no rounding or number
	 * format applies here.
	 */
	private String payAmount;
	private String tradeType;
	private String payType;
	private String payDate;
	private String payBank;
	/**
	 * refundCount is text too, so turning it into a number, and handling an empty or missing
	 * value, falls to whoever reads it.
	 */
	private String refundCount;
	private String refundAmount;
	/**
	 * orderCreateDatetime and payDate are unparsed strings, and no date format is enforced.
	 */
	private String orderCreateDatetime;
	private String detail;
	/**
	 * signType and signMsg are only stored: no method here recomputes the signature or compares it
	 * with the other fields.
	 */
	private String signType;
	private String signMsg;

	public String getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(String queryResult) {
		this.queryResult = queryResult;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getPayJournl() {
		return payJournl;
	}

	public void setPayJournl(String payJournl) {
		this.payJournl = payJournl;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getPayBank() {
		return payBank;
	}

	public void setPayBank(String payBank) {
		this.payBank = payBank;
	}

	public String getRefundCount() {
		return refundCount;
	}

	public void setRefundCount(String refundCount) {
		this.refundCount = refundCount;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getOrderCreateDatetime() {
		return orderCreateDatetime;
	}

	public void setOrderCreateDatetime(String orderCreateDatetime) {
		this.orderCreateDatetime = orderCreateDatetime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignMsg() {
		return signMsg;
	}

	public void setSignMsg(String signMsg) {
		this.signMsg = signMsg;
	}
}
