/*
 * Starts the query gateway once on a free local port, then drives Tdorderquery through Etf.
 * Queries in two character sets and digests are expected to copy the order into Etf, failures are
 * expected to return 1, and payment notices are expected to pass only when signMsg matches their
 * fields.
 */
package mirevel.ord;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import gateway.QueryGateway;
import mirevel.engine.context.Etf;

public class TdorderqueryTest {

	static String url;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Binding port 0 gets a free port from the OS, and the socket is closed so the gateway can
		// bind that port.
		ServerSocket socket = new ServerSocket(0);
		String port = String.valueOf(socket.getLocalPort());
		socket.close();
		QueryGateway.main(new String[] { port, "stubs/orders.csv", "secret" });
		url = "http://localhost:" + port + "/query";
	}

	@Test
	public void queryPutsTheOrderIntoEtf() throws Exception {
		assertEquals(0, Tdorderquery.TdOrderQuery("secret", url, "800001", "20261215", "A1001", "UTF-8", "MD5"));
		assertEquals("PAID", Etf.getChildValue("orderState"));
		assertEquals("100.00", Etf.getChildValue("payAmount"));
		assertEquals("J20261215000101", Etf.getChildValue("payJournl"));
		// Etf is one static map shared by every test, so orderState is cleared to prove that the
		// GBK/SHA-1 query sets it again.
		Etf.setChildValue("orderState", null);
		assertEquals(0, Tdorderquery.TdOrderQuery("secret", url, "800001", "20261215", "A1001", "GBK", "SHA-1"));
		assertEquals("PAID", Etf.getChildValue("orderState"));
		assertEquals("中国银行", Etf.getChildValue("payBank"));
	}

	@Test
	public void queryFailuresGoToMessage() throws Exception {
		// Cleared so the check below sees only what this failing query wrote.
		Etf.setChildValue("Message", null);
		assertEquals(1, Tdorderquery.TdOrderQuery("secret", url, "800001", "20261215", "NONE", "UTF-8", "MD5"));
		assertEquals("Query fail.Error code:1002", Etf.getChildValue("Message"));
		assertEquals(1, Tdorderquery.TdOrderQuery("secret", url, "800001", "20261215", "", "UTF-8", "MD5"));
	}

	/**
	 * Loads the notice into Etf two array entries at a time, name then value, before calling
	 * TdOrderPay.
	 */
	static int pay(String amount, String signType, String signMsg) throws Exception {
		String[] notice = { "interfaceVersion", "1.0", "merNo", "800001", "goodsName", "book", "orderNo", "A1001",
				"orderDate", "20261215", "charSet", "UTF-8", "merchantTime", "20261215103000", "transRst", "1",
				"remark", "", "Key", "secret", "amount", amount, "signType", signType, "signMsg", signMsg };
		for (int i = 0; i < notice.length; i += 2)
			Etf.setChildValue(notice[i], notice[i + 1]);
		return Tdorderquery.TdOrderPay();
	}

	// s='amount=100.00&charSet=UTF-8&goodsName=book&interfaceVersion=1.0&merNo=800001&merchantTime=20261215103000&orderDate=20261215&orderNo=A1001&signType=MD5&transRst=1secret'
	// printf %s "$s" | md5sum; printf %s "${s/signType=MD5/signType=SHA-1}" | sha1sum
	@Test
	public void payChecksTheNoticeSignature() throws Exception {
		assertEquals(0, pay("100.00", "MD5", "44be983cef3ebe608ec4834404a561da"));
		assertEquals(0, pay("100.00", "SHA-1", "74dc7cfe6b602d5162e918938529ab9d08dd5d50"));
		// The same signMsg no longer matches once the amount is changed or emptied, so 1 is
		// expected.
		assertEquals(1, pay("100.01", "MD5", "44be983cef3ebe608ec4834404a561da"));
		assertEquals(1, pay("", "MD5", "44be983cef3ebe608ec4834404a561da"));
	}
}
