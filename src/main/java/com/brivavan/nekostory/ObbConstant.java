/*
 * Fixed values for downloading expansion files: the expected version and the byte sizes of the
 * main and patch files, a log tag, and the key and salt handed to the download service.
 */
package com.brivavan.nekostory;

public class ObbConstant {

	/**
	 * main obb file version
	 */
	public static final int OBB_VERSION_CODE=11126;
	
	/**
	 * main obb file size.
	 */
	public static final long OBB_FILE_SIZE_MAIN=788201066L;
	
	/**
	 * patch obb file size.
	 */
	public static final long OBB_FILE_SIZE_PATCH=0;
	
	/**
	 * tag for log.
	 */
	public static final String LOG_TAG="tag_obb";
	
	
    /**
     * This field is not final, so any code can replace the key before the service reads it.
     */
    public static String APP_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4Mhd6T15Lxt1/fkCSsSPRYxhnxuboUvGXd1kOndR1O5Sx+wodlqBVsY/cSGbV4ep3Tb1eOHn5RqiHg0d4d2xVbggOvYY2TncInAWFkB/VFzxMuLxRmJ8tLALFZ5lzc6mK+TqERq1KnBWzlY7noGBBJk5pOQuctRZJYs84j3K9CwIA9qU1X+522eEfTKV9m/DixMBBcK5mIMxm14Fdd6JJguE+SIzx5HHxe4OiEtieCRWSLHxlWGVeA+TJWnMBfH4BIPiysVUaiko9fHzPaPjvoPbEVAwuv/uJMrf2KMcPq31AkaUU0fe7fyoxeEqUyOc9PyHSztMuCyA+YdOY9qpQwIDAQAB"; 
    public static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
}
