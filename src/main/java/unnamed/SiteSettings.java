/*
 * Declares fifty string-valued site attributes as numbered getSettingNN/setSettingNN pairs that an
 * implementation must store, plus default methods that give each pair a readable name by
 * delegating to it. The named methods hold no state: reading or writing one goes straight to its
 * numbered pair, so an implementation only has to supply the numbered methods. Every value travels
 * as a String, and nothing at this level parses it or checks its range, whatever the attribute
 * holds.
 */
package unnamed;

import java.io.Serializable;

public interface SiteSettings extends Serializable {
  /**
   * Interface fields are static and final, so this is computed once, by calling initialize(), when
   * SiteSettings is initialized. Because the interface declares default methods, initializing an
   * implementing class also initializes it.
   */
  static boolean initialized = initialize();

  static boolean initialize() {
    // Attribute names in numbered-pair order: entry 0 is "devP", entry 14 "name" and entry 49
    // "cMode", the last of fifty.
    String[] methodNames  = new String[] {"devP", "dcConv", "ftpPType", "sfxp", "comm", "lPath", "sshP", "sshK", "sft", "pw", "usList", "rDelay", "sfl", "sEnc", "name", "cDir", "tMode", "cust", "rrs", "sType", "rCount", "sccc", "devPProd", "wURL", "rPath", "kDate", "devPUser", "hOffset", "mOffset", "pInhe", "mCon", "suIp", "un", "fEGlobal", "zMode", "id", "hName", "anon", "port", "listAL", "ucConv", "path", "rLink", "acct", "sEol", "proxy", "saIdle", "iClr", "fEOp", "cMode"};
    return true;
  }

  /**
   * Pairs 01 through 50 are abstract, so an implementation must provide all hundred methods. The
   * setter parameter names do not follow the pair numbers; for example, setSetting01 takes
   * constraint1LD13.
   */
  public String getSetting01();
  public void setSetting01(String constraint1LD13);
  public String getSetting02();
  public void setSetting02(String constraint1LD11);
  public String getSetting03();
  public void setSetting03(String constraint1LD06);
  public String getSetting04();
  public void setSetting04(String constraint1LD18);
  public String getSetting05();
  public void setSetting05(String constraint1LD20);
  public String getSetting06();
  public void setSetting06(String constraint1LD21);
  public String getSetting07();
  public void setSetting07(String constraint1LD22);
  public String getSetting08();
  public void setSetting08(String constraint1LD05);
  public String getSetting09();
  public void setSetting09(String constraint1LD15);
  public String getSetting10();
  public void setSetting10(String constraint1LD30);
  public String getSetting11();
  public void setSetting11(String constraint1LD01);
  public String getSetting12();
  public void setSetting12(String constraint1LD02);
  public String getSetting13();
  public void setSetting13(String constraint1LD03);
  public String getSetting14();
  public void setSetting14(String constraint1LD28);
  public String getSetting15();
  public void setSetting15(String constraint1LD29);
  public String getSetting16();
  public void setSetting16(String constraint1LD12);
  public String getSetting17();
  public void setSetting17(String constraint1LD08);
  public String getSetting18();
  public void setSetting18(String constraint1LD23);
  public String getSetting19();
  public void setSetting19(String constraint1LD07);
  public String getSetting20();
  public void setSetting20(String constraint1LD24);
  public String getSetting21();
  public void setSetting21(String constraint1LD10);
  public String getSetting22();
  public void setSetting22(String constraint1LD25);
  public String getSetting23();
  public void setSetting23(String constraint1LD04);
  public String getSetting24();
  public void setSetting24(String constraint1LD27);
  public String getSetting25();
  public void setSetting25(String constraint1LD17);
  public String getSetting26();
  public void setSetting26(String constraint1LD31);
  public String getSetting27();
  public void setSetting27(String constraint1LD19);
  public String getSetting28();
  public void setSetting28(String constraint1LD14);
  public String getSetting29();
  public void setSetting29(String constraint1LD16);
  public String getSetting30();
  public void setSetting30(String constraint1LD09);
  public String getSetting31();
  public void setSetting31(String constraint2LD01);
  public String getSetting32();
  public void setSetting32(String constraint2LD02);
  public String getSetting33();
  public void setSetting33(String constraint3LD01);
  public String getSetting34();
  public void setSetting34(String constraint3LD04);
  public String getSetting35();
  public void setSetting35(String constraint3LD02);
  public String getSetting36();
  public void setSetting36(String constraint3LD03);
  public String getSetting37();
  public void setSetting37(String constraint3LD05);
  public String getSetting38();
  public void setSetting38(String constraint3LD06);
  public String getSetting39();
  public void setSetting39(String constraint4LD01);
  /**
   * From pair 39 on, the parameter names change pattern (constraint4LD01, defaultSearchLocale,
   * predef_root_path and others), but the methods are still plain String pairs, entries 38 to 49.
   */
  public String getSetting40();
  public void setSetting40(String defaultSearchLocale);
  public String getSetting41();
  public void setSetting41(String extraSearchLocale);
  public String getSetting42();
  public void setSetting42(String isUsingSearchLocale);
  public String getSetting43();
  public void setSetting43(String isUsingDefaultSearchLocale);
  public String getSetting44();
  public void setSetting44(String searchSettingsDirty);
  public String getSetting45();
  public void setSetting45(String stringDate);
  public String getSetting46();
  public void setSetting46(String predef_host_site_settings);
  public String getSetting47();
  public void setSetting47(String predef_userid_site_settings);
  public String getSetting48();
  public void setSetting48(String predef_site_list);
  public String getSetting49();
  public void setSetting49(String predef_root_path);
  public String getSetting50();
  public void setSetting50(String predef_path_sep);

  // Named accessors over the attributes (getSettingNN is attribute NN-1 of initialize()).
  default String getHostKeyCheck() { return getSetting01(); }
  /**
   * If an implementation overrides one of these named defaults, the name and its numbered pair no
   * longer necessarily share a value; left alone, each pair reads and writes the same numbered
   * storage.
   */
  default void setHostKeyCheck(String value) { setSetting01(value); }
  default String getDownloadLimit() { return getSetting02(); }
  default void setDownloadLimit(String value) { setSetting02(value); }
  default String getListingMode() { return getSetting03(); }
  default void setListingMode(String value) { setSetting03(value); }
  default String getTlsSession() { return getSetting04(); }
  default void setTlsSession(String value) { setSetting04(value); }
  /**
   * Pair 05 is entry 4, "comm", so a comment stored here is what getSetting05 returns.
   */
  default String getComment() { return getSetting05(); }
  default void setComment(String value) { setSetting05(value); }
  default String getStartDir() { return getSetting06(); }
  default void setStartDir(String value) { setSetting06(value); }
  default String getEncryptedPassword() { return getSetting07(); }
  default void setEncryptedPassword(String value) { setSetting07(value); }
  default String getPrivateKeyFile() { return getSetting08(); }
  default void setPrivateKeyFile(String value) { setSetting08(value); }
  default String getSecureData() { return getSetting09(); }
  default void setSecureData(String value) { setSetting09(value); }
  /**
   * Pair 10 is entry 9, "pw". The default adds no processing and returns exactly what getSetting10
   * returns.
   */
  default String getPassword() { return getSetting10(); }
  default void setPassword(String value) { setSetting10(value); }
  default String getSkipChecksum() { return getSetting11(); }
  default void setSkipChecksum(String value) { setSetting11(value); }
  /**
   * Pair 12 is entry 11, "rDelay"; the delay arrives as text and is not checked to be numeric.
   */
  default String getRetryDelay() { return getSetting12(); }
  default void setRetryDelay(String value) { setSetting12(value); }
  default String getSecureOnly() { return getSetting13(); }
  default void setSecureOnly(String value) { setSetting13(value); }
  /**
   * Pair 14 is entry 13, "sEnc".
   */
  default String getEncoding() { return getSetting14(); }
  default void setEncoding(String value) { setSetting14(value); }
  /**
   * Pair 15 is entry 14, "name". A class implementing both Category, whose getName is abstract,
   * and SiteSettings must override getName itself, because Java rejects inheriting an abstract and
   * a default method with the same signature.
   */
  default String getName() { return getSetting15(); }
  default void setName(String value) { setSetting15(value); }
  default String getAutoRefresh() { return getSetting16(); }
  default void setAutoRefresh(String value) { setSetting16(value); }
  /**
   * Pair 17 is entry 16, "tMode".
   */
  default String getTransferMode() { return getSetting17(); }
  default void setTransferMode(String value) { setSetting17(value); }
  default String getAlternatePath() { return getSetting18(); }
  default void setAlternatePath(String value) { setSetting18(value); }
  default String getHashVerify() { return getSetting19(); }
  default void setHashVerify(String value) { setSetting19(value); }
  default String getProtocol() { return getSetting20(); }
  default void setProtocol(String value) { setSetting20(value); }
  /**
   * Pair 21 is entry 20, "rCount"; like every value here, the count is a String.
   */
  default String getRetryCount() { return getSetting21(); }
  default void setRetryCount(String value) { setSetting21(value); }
  default String getExplicitTls() { return getSetting22(); }
  default void setExplicitTls(String value) { setSetting22(value); }
  default String getCertificateFile() { return getSetting23(); }
  default void setCertificateFile(String value) { setSetting23(value); }
  default String getWebsite() { return getSetting24(); }
  default void setWebsite(String value) { setSetting24(value); }
  default String getPath() { return getSetting25(); }
  default void setPath(String value) { setSetting25(value); }
  default String getPreserveTimes() { return getSetting26(); }
  default void setPreserveTimes(String value) { setSetting26(value); }
  default String getHostKey() { return getSetting27(); }
  default void setHostKey(String value) { setSetting27(value); }
  default String getConnectTimeout() { return getSetting28(); }
  default void setConnectTimeout(String value) { setSetting28(value); }
  default String getIdleTimeout() { return getSetting29(); }
  default void setIdleTimeout(String value) { setSetting29(value); }
  /**
   * Pair 30 is entry 29, "pInhe".
   */
  default String getPermissionInheritance() { return getSetting30(); }
  default void setPermissionInheritance(String value) { setSetting30(value); }
  /**
   * Pair 31 is entry 30, "mCon", the first pair whose setter parameter leaves the constraint1
   * series.
   */
  default String getMaxConnections() { return getSetting31(); }
  default void setMaxConnections(String value) { setSetting31(value); }
  default String getPassiveMode() { return getSetting32(); }
  default void setPassiveMode(String value) { setSetting32(value); }
  /**
   * Pair 33 is entry 32, "un".
   */
  default String getUserName() { return getSetting33(); }
  default void setUserName(String value) { setSetting33(value); }
  default String getUseGlobalFileExists() { return getSetting34(); }
  default void setUseGlobalFileExists(String value) { setSetting34(value); }
  default String getAsciiMode() { return getSetting35(); }
  default void setAsciiMode(String value) { setSetting35(value); }
  /**
   * Pair 36 is entry 35, "id".
   */
  default String getSiteId() { return getSetting36(); }
  default void setSiteId(String value) { setSetting36(value); }
  /**
   * Pair 37 is entry 36, "hName".
   */
  default String getHost() { return getSetting37(); }
  default void setHost(String value) { setSetting37(value); }
  /**
   * Pair 38 is entry 37, "anon".
   */
  default String getAnonymous() { return getSetting38(); }
  default void setAnonymous(String value) { setSetting38(value); }
  /**
   * Pair 39 is entry 38, "port". The port arrives as text, and nothing here checks that it is
   * numeric or in range.
   */
  default String getPort() { return getSetting39(); }
  default void setPort(String value) { setSetting39(value); }
  default String getRemoteHidden() { return getSetting40(); }
  default void setRemoteHidden(String value) { setSetting40(value); }
  default String getUploadLimit() { return getSetting41(); }
  default void setUploadLimit(String value) { setSetting41(value); }
  default String getUtf8Names() { return getSetting42(); }
  default void setUtf8Names(String value) { setSetting42(value); }
  default String getKeepPath() { return getSetting43(); }
  default void setKeepPath(String value) { setSetting43(value); }
  default String getRemark() { return getSetting44(); }
  default void setRemark(String value) { setSetting44(value); }
  default String getLoginLimit() { return getSetting45(); }
  default void setLoginLimit(String value) { setSetting45(value); }
  /**
   * Pair 46 is entry 45, "proxy".
   */
  default String getProxyName() { return getSetting46(); }
  default void setProxyName(String value) { setSetting46(value); }
  default String getKeepAliveEnabled() { return getSetting47(); }
  default void setKeepAliveEnabled(String value) { setSetting47(value); }
  default String getHighlightColor() { return getSetting48(); }
  default void setHighlightColor(String value) { setSetting48(value); }
  default String getFileExistsOptions() { return getSetting49(); }
  default void setFileExistsOptions(String value) { setSetting49(value); }
  /**
   * Pair 50 is entry 49, "cMode", the last entry; there is no pair 51.
   */
  default String getConnectMode() { return getSetting50(); }
  default void setConnectMode(String value) { setSetting50(value); }
}
