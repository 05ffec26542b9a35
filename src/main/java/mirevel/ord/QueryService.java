/*
 * Posts a single-order query to a payment gateway, parses its key=value response lines into a
 * QueryResult, and verifies the response signature before returning it. The request carries the
 * signature supplied by the caller. The check map is rebuilt from the parsed fields, without
 * signMsg, and signed with the shared key using the algorithm named by the response's own
 * signType. A transport failure, an empty response, a non-SUCCESS result or a signature mismatch
 * each surfaces as a RuntimeException, so a normal return always means a verified result.
 */
package mirevel.ord;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryService {

	public static QueryResult queryOrder(String url, String merNo,
			String orderDate, String orderNo, String charSet, String signType,
			String signMsg, String key) throws Exception {

		QueryResult qr = null;

		HashMap<String, String> reParams = new HashMap<String, String>();
		reParams.put("merNo", merNo);
		reParams.put("orderDate", orderDate);
		reParams.put("orderNo", orderNo);
		reParams.put("charSet", charSet);
		reParams.put("signType", signType);
		reParams.put("signMsg", signMsg);

		List<String> ls = null;
		try {
			// A posting failure is rethrown as a RuntimeException that carries only the original
			// message.
			ls = HttpUtils.URLPost(url, reParams, charSet);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		if (ls.size() == 0) {
			throw new RuntimeException("No response.");
		}
		qr = new QueryResult();

		for (int i = 0; i < ls.size(); i++) {
			String tmp = ls.get(i);

			// Blank or null lines are skipped, and lines without '=' fall through the check below
			// and are ignored.
			if (tmp == null || tmp.equals(""))
				continue;

			// The line is split at the first '=', so a value may itself contain '='. For example,
			// "detail=a=b" gives key "detail" and value "a=b". The value is then URL-decoded with
			// the request charset.
			int j = tmp.indexOf("=");
			if (j >= 0) {
				String sKey = tmp.substring(0, j);
				String sValue = tmp.substring(j + 1);
				try {
					sValue = URLDecoder.decode(sValue, charSet);
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e.getMessage());
				}

				// Unrecognised keys are dropped, and a repeated key overwrites the earlier value.
				if (sKey.equals("queryResult"))
					qr.setQueryResult(sValue);
				else if (sKey.equals("orderState"))
					qr.setOrderState(sValue);
				else if (sKey.equals("payJournl"))
					qr.setPayJournl(sValue);
				else if (sKey.equals("payAmount"))
					qr.setPayAmount(sValue);
				else if (sKey.equals("tradeType"))
					qr.setTradeType(sValue);
				else if (sKey.equals("payType"))
					qr.setPayType(sValue);
				else if (sKey.equals("payDate"))
					qr.setPayDate(sValue);
				else if (sKey.equals("payBank"))
					qr.setPayBank(sValue);
				else if (sKey.equals("refundCount"))
					qr.setRefundCount(sValue);
				else if (sKey.equals("refundAmount"))
					qr.setRefundAmount(sValue);
				else if (sKey.equals("orderCreateDatetime"))
					qr.setOrderCreateDatetime(sValue);
				else if (sKey.equals("detail"))
					qr.setDetail(sValue);
				else if (sKey.equals("signType"))
					qr.setSignType(sValue);
				else if (sKey.equals("signMsg"))
					qr.setSignMsg(sValue);
			}
		}

		// signMsg is left out because it is the value being checked. Fields absent from the
		// response are put in as null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryResult", qr.getQueryResult());
		params.put("orderState", qr.getOrderState());
		params.put("payJournl", qr.getPayJournl());
		params.put("payAmount", qr.getPayAmount());
		params.put("tradeType", qr.getTradeType());
		params.put("payType", qr.getPayType());
		params.put("payDate", qr.getPayDate());
		params.put("payBank", qr.getPayBank());
		params.put("refundCount", qr.getRefundCount());
		params.put("refundAmount", qr.getRefundAmount());
		params.put("orderCreateDatetime", qr.getOrderCreateDatetime());
		params.put("detail", qr.getDetail());
		params.put("signType", qr.getSignType());

		String sign = null;

		// The algorithm is taken from the response's signType, ignoring case. For any other value
		// sign stays null, and the comparison below then fails.
		if ("SUCCESS".equals(qr.getQueryResult())) {
			if ("MD5".equalsIgnoreCase(qr.getSignType())) {
				sign = UniPaySignUtils.getMd5SignMsg(params, key, charSet);
			} else {
				if ("SHA-1".equalsIgnoreCase(qr.getSignType())) {
					sign = UniPaySignUtils.getSha1SignMsg(params, key, charSet);
				}
			}

			if ((qr.getSignMsg() == null)
					|| (!qr.getSignMsg().equalsIgnoreCase(sign)))
				throw new RuntimeException("verify sign fail...");
		} else {
			throw new RuntimeException("Query fail.Error code:"
					+ qr.getQueryResult());
		}

		return qr;
	}
}
