/*
 * Holds application and key identifiers as string constants for other code to read. Because they
 * sit in an interface they are implicitly public, static and final, and nothing here uses them.
 */
package com.brivavan.nekostory;

public interface IEvnValues {

			public static final String appId = "YOUR_APP_ID";	
			public static final String cpId = "YOUR_CP_ID";	
			/**
			 * Private and public keys come in pairs by role, one pair for the game and one for
			 * payment.
			 */
			public static final String game_priv_key = "YOUR_GAME_PRIVATE_KEY";
			public static final String game_public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCIAuAFyDKIjiVMbCkRN9CQKXtiDr0WM4kj79QRpJD5ZNcOQM8BxetxDv4IDunAQbQToo9SrftwqXqk+bsAIAePu4Xze6YWDfyro5uL/7gCbTwdJGm9mZEcQDtSgOoAf2EXPZehDgkFPsc2n9UgCR2qF7k3BkD2susXdbYLmzQq+QIDAQAB";
			public static final String pay_priv_key = "YOUR_PAY_PRIVATE_KEY";
			public static final String pay_pub_key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoZUh4XxaCPzpewJ1lsU+hZoBqezUqWfRQNT9I2z6KyQe7BBnZky1lH0xrCN8F2K4uEL9H+t4p04qc486OnYua/XeAxYEc+vOKWkJiMtzxK7GnIEKMv93kYx5NDcNCb8qQVf15sHuKxcgdvVolnowjdTZL3EsUlAY35boJSP6mVyp+0x1EqhUIdEJlYiUDqMLaNa0NVL6VU0t+C/aeESgA8m7Zfs6lBLYfqnuqzJIHOmf8OdJgJyVID/RCEjfXLKEvrCMJe/fxHRG0pXdKr8uOgiLvbog649bKzL7EuAifdWqhaNSbqhDrx4+o4A4YTL+CIumbQ5dB9IlyZMj8bulRQIDAQAB";

}
