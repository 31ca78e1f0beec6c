/*
 * Defines a fixed registry of SSH algorithm names, each tagged with a numeric category, built once
 * in the static initializer and looked up by exact name. The category chooses the label that
 * toString prints: 0 cipher, 1 compression, 2 key exchange, 3 key pair, 4 MAC. The constructor is
 * private, so the only instances are the ones created here, and each name maps to one shared
 * object.
 */
package unnamed;

import java.util.Hashtable;

public final class SshAlgorithm
{
	private static SshAlgorithm TRIPLE_DES_CBC;
	private static SshAlgorithm BLOWFISH_CBC;
	private static SshAlgorithm AES128_CBC;
	private static SshAlgorithm AES192_CBC;
	private static SshAlgorithm AES256_CBC;
	private static SshAlgorithm NONE;
	private static SshAlgorithm ZLIB;
	private static SshAlgorithm DH_GROUP1_SHA1;
	private static SshAlgorithm SSH_RSA;
	private static SshAlgorithm SSH_DSS;
	private static SshAlgorithm HMAC_MD5_96;
	private static SshAlgorithm HMAC_MD5;
	private static SshAlgorithm HMAC_SHA1_96;
	private static SshAlgorithm HMAC_SHA1;
	/**
	 * Maps each registered name to its single instance; the static initializer fills it.
	 */
	private static Hashtable ALGORITHMS_BY_NAME;
	private String name;
	/**
	 * Holds only 0 to 4 here; any other value would make toString throw.
	 */
	private int category;

	/**
	 * The lookup is exact and case-sensitive, so "AES128-CBC" returns null, as does any name that
	 * is not registered, and a null name makes Hashtable.get throw.
	 */
	public static SshAlgorithm fromName ( String s )
	{
		return (SshAlgorithm) ALGORITHMS_BY_NAME.get (s);
	}

	private SshAlgorithm ( String s, int category )
	{
		this.name = s;
		this.category = category;
	}

	
	public final String toString()
	{
		String s;
		switch (this.category) {
		default:
			throw new InternalError ("Internal inconsistency - SSHFTPAlgorithm.toString()");
		case 0:
			s = "Cipher algorithm";
			break;
		case 1:
			s = "Compression algorithm";
			break;
		case 2:
			s = "Key-exchange algorithm";
			break;
		case 3:
			s = "Key-pair algorithm";
			break;
		case 4:
			s = "MAC algorithm";
			break;
		}
		// For example, zlib with category 1 prints "Compression algorithm zlib".
		return (s + " " + this.name);
	}

	static  {
		// The map has to exist before the first put below.
		ALGORITHMS_BY_NAME = new Hashtable();
		TRIPLE_DES_CBC = new SshAlgorithm("3des-cbc", 0);
		ALGORITHMS_BY_NAME.put(TRIPLE_DES_CBC.name, TRIPLE_DES_CBC);
		BLOWFISH_CBC = new SshAlgorithm("blowfish-cbc", 0);
		ALGORITHMS_BY_NAME.put(BLOWFISH_CBC.name, BLOWFISH_CBC);
		AES128_CBC = new SshAlgorithm("aes128-cbc", 0);
		ALGORITHMS_BY_NAME.put(AES128_CBC.name, AES128_CBC);
		AES192_CBC = new SshAlgorithm("aes192-cbc", 0);
		ALGORITHMS_BY_NAME.put(AES192_CBC.name, AES192_CBC);
		AES256_CBC = new SshAlgorithm("aes256-cbc", 0);
		ALGORITHMS_BY_NAME.put(AES256_CBC.name, AES256_CBC);
		NONE = new SshAlgorithm("none", 1);
		ALGORITHMS_BY_NAME.put(NONE.name, NONE);
		ZLIB = new SshAlgorithm("zlib", 1);
		ALGORITHMS_BY_NAME.put(ZLIB.name, ZLIB);
		DH_GROUP1_SHA1 = new SshAlgorithm("diffie-hellman-group1-sha1", 2);
		ALGORITHMS_BY_NAME.put(DH_GROUP1_SHA1.name, DH_GROUP1_SHA1);
		SSH_RSA = new SshAlgorithm("ssh-rsa", 3);
		ALGORITHMS_BY_NAME.put(SSH_RSA.name, SSH_RSA);
		SSH_DSS = new SshAlgorithm("ssh-dss", 3);
		ALGORITHMS_BY_NAME.put(SSH_DSS.name, SSH_DSS);
		HMAC_MD5_96 = new SshAlgorithm("hmac-md5-96", 4);
		ALGORITHMS_BY_NAME.put(HMAC_MD5_96.name, HMAC_MD5_96);
		HMAC_MD5 = new SshAlgorithm("hmac-md5", 4);
		ALGORITHMS_BY_NAME.put(HMAC_MD5.name, HMAC_MD5);
		HMAC_SHA1_96 = new SshAlgorithm("hmac-sha1-96", 4);
		ALGORITHMS_BY_NAME.put(HMAC_SHA1_96.name, HMAC_SHA1_96);
		HMAC_SHA1 = new SshAlgorithm("hmac-sha1", 4);
		ALGORITHMS_BY_NAME.put(HMAC_SHA1.name, HMAC_SHA1);
	}
}
