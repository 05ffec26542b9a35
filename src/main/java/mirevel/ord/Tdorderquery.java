/*
 * Exposes two named entry points that work through the Etf context. TdOrderQuery queries one order
 * through QueryService and copies the result fields into Etf. TdOrderPay verifies the signature of
 * a payment-result message read from Etf. Both return 0 on success and 1 on failure, logging the
 * reason, and exceptions from the query path are also written to the Etf child "Message". The
 * query path signs its own request with the merchant key and relies on QueryService to verify the
 * reply. The pay path recomputes the signature over the received fields and compares it without
 * regard to case.
 */
package mirevel.ord;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

import org.apache.commons.lang.StringUtils;

import mirevel.engine.context.Etf;
import mirevel.engine.context.Log;

//TdOrderQuery将通道查询的逻辑封装，返回封装后的数据给Etf
//TdOrderPay校验通道支付结果的签名
public class Tdorderquery{
	/**
	 * Required arguments are checked with isEmpty in the order shown, so null and "" are both
	 * rejected, and the method returns 1 at the first empty one.
	 */
	@Named("TdOrderQuery")
	public static int TdOrderQuery( 
			@Named("Key")String Key
			,@Named("OrdQuerUrl")String OrdQuerUrl
			,@Named("MerNo")String MerNo
			,@Named("OrderDate")String OrderDate
			,@Named("OrderNo")String OrderNo
			,@Named("CharSet")String CharSet
			,@Named("SignType")String SignType
			) throws Exception{   
		if(StringUtils.isEmpty(Key))
		{
			Log.error("商户签名密钥不能为空!");
			return 1;
		}
		if(StringUtils.isEmpty(MerNo))
		{
			Log.error("商户号不能为空!");
			return 1;
		}
		if(StringUtils.isEmpty(OrderDate))
		{
			Log.error("订单日期不能为空!");
			return 1;
		}
		if(StringUtils.isEmpty(OrderNo))
		{
			Log.error("订单号不能为空!");
			return 1;
		}
		if(StringUtils.isEmpty(CharSet))
		{
			Log.error("字符集不能为空!");
			return 1;
		}
		if(StringUtils.isEmpty(SignType))
		{
			Log.error("签名方式不能为空!");
			return 1;
		}
		if(StringUtils.isEmpty(OrdQuerUrl))
		{
			Log.error("单笔订单查询url不能为空!");
			return 1;
		}
		
		// The request signature covers only these five fields; the query URL and the key are not
		// part of the signed data.
		Map<String, String> params = new HashMap<String, String>();
		params.put("charSet", CharSet);
		params.put("merNo", MerNo);
		params.put("orderDate", OrderDate);
		params.put("orderNo", OrderNo);
		params.put("signType", SignType);

		String signMsg = null;

		// A SignType other than MD5 or SHA-1 leaves signMsg null, and it is still passed on to
		// queryOrder.
		if ("MD5".equalsIgnoreCase(SignType)) 
			signMsg = UniPaySignUtils.getMd5SignMsg(params, Key, CharSet);
		else if ("SHA-1".equalsIgnoreCase(SignType)) 
			signMsg = UniPaySignUtils.getSha1SignMsg(params, Key, CharSet);

		QueryResult qr = null;

		try {
			// Exceptions from queryOrder, such as a non-SUCCESS result or a failed signature
			// check, are caught below, and their message is stored in the Etf child "Message".
			qr = QueryService.queryOrder(OrdQuerUrl, MerNo, OrderDate, OrderNo, CharSet, SignType, signMsg, Key);
			if(qr ==null){
				Log.error("单笔订单查询失败!");
				return 1;
			}
			
			// Only the business fields are copied; the reply's signType and signMsg are not
			// exposed to Etf.
			Etf.setChildValue("queryResult", qr.getQueryResult());
			Etf.setChildValue("orderState", qr.getOrderState());
			Etf.setChildValue("payJournl", qr.getPayJournl());
			Etf.setChildValue("payAmount", qr.getPayAmount());
			Etf.setChildValue("tradeType", qr.getTradeType());
			Etf.setChildValue("payType", qr.getPayType());
			Etf.setChildValue("payDate", qr.getPayDate());
			Etf.setChildValue("payBank", qr.getPayBank());
			Etf.setChildValue("refundCount", qr.getRefundCount());
			Etf.setChildValue("refundAmount", qr.getRefundAmount());
			Etf.setChildValue("orderCreateDatetime", qr.getOrderCreateDatetime());
			Etf.setChildValue("detail", qr.getDetail());
		} catch (Exception e) 
		{
			Etf.setChildValue("Message", e.getMessage());
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Reads every field of the payment-result message from Etf. Only interfaceVersion, merNo,
	 * goodsName, orderNo, amount, orderDate, charSet, merchantTime, transRst, signType and signMsg
	 * must be non-empty. The other fields may be null and still go into the signed map.
	 */
	@Named("TdOrderPay")
	public static int TdOrderPay() throws Exception{   
		
		String interfaceVersion = Etf.getChildValue("interfaceVersion");
		if(StringUtils.isEmpty(interfaceVersion))
		{
			Log.error("消息版本号不能为空!");
			return 1;
		}
		
		String merNo = Etf.getChildValue("merNo");
		if(StringUtils.isEmpty(merNo))
		{
			Log.error("商户号不能为空!");
			return 1;
		}
		
		String goodId = Etf.getChildValue("goodId");
		String goodsName = Etf.getChildValue("goodsName");
		if(StringUtils.isEmpty(goodsName))
		{
			Log.error("商品名不能为空!");
			return 1;
		}
			
		String goodsDesc = Etf.getChildValue("goodsDesc");
		
		String orderNo = Etf.getChildValue("orderNo");
		if(StringUtils.isEmpty(orderNo))
		{
			Log.error("商户订单号不能为空!");
			return 1;
		}
		
		String amount = Etf.getChildValue("amount");
		if(StringUtils.isEmpty(amount))
		{
			Log.error("订单金额不能为空!");
			return 1;
		}
		
		String merUserId = Etf.getChildValue("merUserId");
		
		String mobileNo = Etf.getChildValue("mobileNo");
		
		String orderDate = Etf.getChildValue("orderDate");
		if(StringUtils.isEmpty(orderDate))
		{
			Log.error("商户订单日期不能为空!");
			return 1;
		}			
		
		String merExtend = Etf.getChildValue("merExtend");
		
		String charSet = Etf.getChildValue("charSet");
		if(StringUtils.isEmpty(charSet))
		{
			Log.error("订单字符集不能为空!");
			return 1;
		}			
		
		String merchantTime = Etf.getChildValue("merchantTime");
		if(StringUtils.isEmpty(merchantTime))
		{
			Log.error("商户时间不能为空!");
			return 1;
		}		
		
		String transRst = Etf.getChildValue("transRst");
		if(StringUtils.isEmpty(transRst))
		{
			Log.error("交易结果不能为空!");
			return 1;
		}		
		
		String errDis = Etf.getChildValue("errDis");
		
		String payJnlno = Etf.getChildValue("payJnlno");
		
		String payTime = Etf.getChildValue("payTime");
		
		String acountDate = Etf.getChildValue("acountDate");
		
		String payAcountDetail = Etf.getChildValue("payAcountDetail");
		
		String respMode = Etf.getChildValue("respMode");
		
		String payProAmt = Etf.getChildValue("payProAmt");
		
		String payBankCode = Etf.getChildValue("payBankCode");
		
		String bankAcountNo = Etf.getChildValue("bankAcountNo");
		
		String bankAcountName = Etf.getChildValue("bankAcountName");
		
		String remark = Etf.getChildValue("remark");
		
		String signType = Etf.getChildValue("signType");
		if(StringUtils.isEmpty(signType))
		{
			Log.error("签名方式不能为空!");
			return 1;
		}
		
		String signMsg = Etf.getChildValue("signMsg");
		if(StringUtils.isEmpty(signMsg))
		{
			Log.error("支付系统签名不能为空!");
			return 1;
		}
		boolean isOK = false;
					 
		// Every read field except signMsg goes into the map, optional ones included. The
		// recomputed signature can only match if this field set is the one the sender signed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("interfaceVersion", interfaceVersion);
		params.put("merNo", merNo);
		params.put("goodId", goodId);
		params.put("goodsName", goodsName);
		params.put("goodsDesc", goodsDesc);
		params.put("orderNo", orderNo);				
		params.put("amount", amount);
		params.put("merUserId", merUserId);
		params.put("mobileNo", mobileNo);
		params.put("orderDate", orderDate);
		params.put("merExtend", merExtend);	
		params.put("charSet", charSet);
		params.put("merchantTime", merchantTime);
		params.put("transRst", transRst);
		params.put("errDis", errDis);
		params.put("payJnlno", payJnlno);
		params.put("payTime", payTime);
		params.put("acountDate", acountDate);
		params.put("payAcountDetail", payAcountDetail);
		params.put("respMode", respMode);
		params.put("payProAmt", payProAmt);
		params.put("payBankCode", payBankCode);
		params.put("bankAcountNo", bankAcountNo);
		params.put("bankAcountName", bankAcountName);
		params.put("remark", remark);		
		params.put("signType", signType);
		// The signing key comes from the Etf child "Key" and is not checked for emptiness here.
		String key = Etf.getChildValue("Key");
		String merSign = null;
					
		if ("MD5".equalsIgnoreCase(signType)) 
			merSign = UniPaySignUtils.getMd5SignMsg(params, key, charSet);
		else if ("SHA-1".equalsIgnoreCase(signType)) 
			merSign = UniPaySignUtils.getSha1SignMsg(params, key, charSet);
				
		// The comparison ignores case. If signType is neither MD5 nor SHA-1, merSign stays null,
		// equalsIgnoreCase returns false, and the method logs a failure and returns 1.
		isOK = signMsg.equalsIgnoreCase(merSign);

		if (isOK)
		{
			return 0;
		} else{
			Log.error("验签失败!");
			return 1;
		}
	}				
}
