package com.fenbetix.protocol.snmp;

import com.fenbetix.util.HexDump;
import com.fenbetix.util.Logger;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * USM user account information. <code>userName</code>, security level, authentication password, privacy password,
 * <code>localizedAuthKey</code> and <code>localizedPrivKey</code> are the parameters of a USM user.
 */
public class UsmUser implements Serializable {

    String userName;
    private byte[] engineId;
    byte securityLevel;

    String authProtocol = null;
    /**
     * privProtocol takes the codes returned by getPriv: 0 DES, 1 AES, 2 AES192, 3 AES256, 4 3DES.
     * generateKey branches on the same codes.
     */
    int privProtocol = 0; //default des
    boolean keyExpansionWithEngineID = true;

    /**
     * Passphrases, keys and contextName are transient. After deserialization they are null, and
     * that includes contextName, whose "" initializer is not run again. userName, engineId, the
     * level and the protocols are restored.
     */
    transient String authPassword;
    transient String privPassword;
    transient byte[] authKey;
    transient byte[] privKey;

    transient String contextName = "";

    /**
     * Level 2 is never produced; securityLevelFromKeys and securityLevelFromPasswords yield only
     * 0, 1 or 3.
     */
    public static final byte NO_AUTH_NO_PRIV = 0;
    public static final byte AUTH_NO_PRIV = 1;
    public static final byte AUTH_PRIV = 3;

    UsmUser() {
        // evaluation period check
        long d = System.currentTimeMillis() - 1760398859066L;
        if (d > 3888000000L || d < 0) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    //generates a sample AES256 privacy key and dumps it
    public static void main(String[] args) {
        try {
            // With HMAC-SHA-1 and code 3 the result is 32 bytes: 20 from the localized key and the
            // last 12 from the engine-based expansion.
            byte[] key = generateKey("HMAC-SHA-1", "1234567890",
                    new byte[]{
                            0, 0, 29, 59, 0, 0, 0, -95, -121, -2, -20, -40
                    }, 3, true);
            HexDump.hexDump(key, 0, key.length);

        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates <code>UsmUser</code> instance. The initial security level is set automatically according to specified
     * authentication passphrase and/or privacy passphrase. The privacy protocol is set to DES and key expansion
     * uses the engine ID.
     *
     * @param userName       user name.
     * @param authProtocol   authentication protocol
     * @param authPhrase     authentication pass phrase. if <code>null</code> or zero length, means no authentication.
     * @param encryptPhrase  encryption pass phrase. If <code>null</code> or zero length, means no encryption. Otherwise encryption is on.
     * @param contextEngineID context engine ID.
     */
    public UsmUser(String userName, String authProtocol, String authPhrase, String encryptPhrase, byte[] contextEngineID) {
        // Passes privProtocol 0 (DES) and key expansion with the engine ID.
        this(userName, authProtocol, 0,
                securityLevelFromPasswords(authPhrase, encryptPhrase), authPhrase, encryptPhrase, contextEngineID, true);
    }

    /**
     * Creates <code>UsmUser</code> instance. The initial security level is set automatically according to specified
     * authentication passphrase and/or privacy passphrase.
     *
     * @param userName                  user name.
     * @param authPhrase                authentication pass phrase. if <code>null</code> or zero length, means no authentication.
     * @param authProtocol              authentication protocol
     * @param privProtocol              privacy protocol
     * @param privPhrase                encryption pass phrase. If <code>null</code> or zero length, means no encryption. Otherwise encryption is on.
     * @param contextEngineID           context engine ID.
     * @param keyExpansionWithEngineID  whether key expansion uses the engine ID
     */
    public UsmUser(String userName, String authProtocol, String authPhrase, int privProtocol,
                   String privPhrase, byte[] contextEngineID, boolean keyExpansionWithEngineID) {
        this(userName, authProtocol, privProtocol,
                securityLevelFromPasswords(authPhrase, privPhrase), authPhrase, privPhrase, contextEngineID, keyExpansionWithEngineID);
    }


    /**
     * Creates <code>UsmUser</code> instance. The initial security level is set automatically according to specified
     * authentication passphrase and/or privacy passphrase.
     *
     * @param userName       user name.
     * @param authPhrase     authentication pass phrase. if <code>null</code> or zero length, means no authentication.
     * @param authProtocol   authentication protocol
     * @param privProtocol   privacy protocol
     * @param encryptPhrase  encryption pass phrase. If <code>null</code> or zero length, means no encryption. Otherwise encryption is on.
     * @param contextEngineID context engine ID.
     */
    public UsmUser(String userName, String authProtocol, String authPhrase, int privProtocol,
                   String encryptPhrase, byte[] contextEngineID) {
        this(userName, authProtocol, privProtocol, securityLevelFromPasswords(authPhrase, encryptPhrase),
                authPhrase, encryptPhrase, contextEngineID, true);
    }


    /**
     * @param userName       user name
     * @param authProtocol   authentication protocol
     * @param privProtocol   privacy protocol
     * @param authPhrase     authentication pass phrase. if <code>null</code> or zero length, means no authentication.
     * @param encryptPhrase  encryption pass phrase. If <code>null</code> or zero length, means no encryption. Otherwise encryption is on.
     * @param securityLevel  initial security level
     * @param contextEngineID context engine ID
     * @param keyExpansionWithEngineID whether key expansion uses the engine ID
     */
    public UsmUser(String userName, String authProtocol, int privProtocol, byte securityLevel,
                   String authPhrase, String encryptPhrase, byte[] contextEngineID,
                   boolean keyExpansionWithEngineID) {
        this.userName = userName;
        // This value does not last. setAuthPassword and setPrivPassword below recompute the level
        // from the passphrases, because authKey is still null at this point.
        this.securityLevel = securityLevel;
        this.authProtocol = authProtocol;
        this.privProtocol = privProtocol;
        this.keyExpansionWithEngineID = keyExpansionWithEngineID;

        // Protocols and passphrases must be in place before setEngineID, because key regeneration
        // reads them and the recomputed level.
        setAuthPassword(authPhrase);
        setPrivPassword(encryptPhrase);

        // Derives authKey and privKey from the passphrases only if the engine ID is non-empty and
        // the level is above NO_AUTH_NO_PRIV.
        setEngineID(contextEngineID);

    }

    /**
     * Creates <code>UsmUser</code> instance. The initial security level is set automatically according to
     * <code>localizedAuthKey</code> and <code>localizedPrivKey</code>.
     *
     * @param userName          user name.
     * @param authProtocol      authentication protocol
     * @param localizedAuthKey  localized authentication key
     * @param localizedPrivKey  localized privacy key. Whether authentication/privacy is on depends on
     *                          whether <code>localizedAuthKey</code>, <code>localizedPrivKey</code> are null or not.
     * @param contextEngineID   context engine ID.
     */
    public UsmUser(String userName, String authProtocol, byte[] localizedAuthKey, byte[] localizedPrivKey, byte[] contextEngineID) {
        this(userName, authProtocol, 0, localizedAuthKey, localizedPrivKey, contextEngineID);
    }

    /**
     * Uses the given localized keys as they are. The level is 1 with a non-empty auth key and 3 if
     * the privacy key is also non-empty. A privacy key without an auth key gives 0.
     */
    public UsmUser(String userName, String authProtocol, int privProtocol,
                   byte[] localizedAuthKey, byte[] localizedPrivKey, byte[] contextEngineID) {
        this.userName = userName;
        securityLevel = securityLevelFromKeys(localizedAuthKey, localizedPrivKey);

        this.authProtocol = authProtocol;
        this.authKey = localizedAuthKey;
        this.privProtocol = privProtocol;
        this.privKey = localizedPrivKey;

        updateSecurityLevel();

        // No passphrases are set on this path, so the regeneration triggered here leaves the
        // supplied keys unchanged.
        setEngineID(contextEngineID);
    }

    /**
     * Returns localized authentication key.
     *
     * @return localized authentication key
     */
    public byte[] getAuthKey() {
        return authKey;
    }

    /**
     * Sets localized authentication key. Security level is adjusted whenever authentication key or privacy key changed.
     * So do not modify <code>localizedAuthKey</code> with direct reference if you know nothing about the impact on the
     * security level.
     *
     * @param localizedAuthKey localized authentication key
     */
    public void setAuthKey(byte[] localizedAuthKey) {
        // Stores the caller's array itself. Later changes to that array show through here, but the
        // level is recomputed only when a setter is called.
        authKey = localizedAuthKey;
        updateSecurityLevel();
    }

    /**
     * Returns authentication passphrase.
     *
     * @return authentication passphrase. <code>null</code> means there is no authentication passphrase setup currently,
     * authentication may be off or you set authentication localized key directly
     */
    public String getAuthPassword() {
        return authPassword;
    }


    /**
     * Returns authentication protocol. It may be HMAC-MD5, HMAC-SHA-1, SHA-224, SHA-256, SHA-384 or SHA-512.
     *
     * @return authentication protocol.
     */
    public String getAuthProtocol() {
        return authProtocol;
    }


    /**
     * Returns the length in bytes of the authentication code for the current authentication protocol.
     *
     * @return authentication code length.
     */
    public int getAuthLength() {
        //authentication size
        int auth;
        // authProtocol must be non-null. HMAC-MD5, HMAC-SHA-1 and any unlisted name give 12.
        // Example: SHA-256 gives 24 bytes of its 32-byte digest, and SHA-512 gives 48 of 64.
        if (authProtocol.equals("SHA-256")) {
            auth = 24;
        } else if (authProtocol.equals("SHA-512")) {
            auth = 48;
        } else if (authProtocol.equals("SHA-384")) {
            auth = 32;
        } else if (authProtocol.equals("SHA-224")) {
            auth = 16;
        } else
            auth = 12;

        return auth;
    }

    /**
     * Returns privacy protocol.
     *
     * @return privacy protocol.
     */
    public int getPrivProtocol() {
        return privProtocol;
    }


    /**
     * Set privacy protocol.
     *
     * @param privProtocol privacy protocol.
     */
    public void setPrivProtocol(int privProtocol) {
        // Changing the privacy protocol does not regenerate privKey; call updateKeys or
        // setEngineID afterwards.
        this.privProtocol = privProtocol;
    }


    /**
     * Returns localized privacy key.
     *
     * @return localized privacy key
     */
    public byte[] getPrivKey() {
        return privKey;
    }

    /**
     * Sets localized privacy key. User security level is adjusted whenever authentication key or privacy key changed.
     * So do not modify <code>localizedPrivKey</code> with direct reference if you know nothing about the impact on the
     * security level.
     *
     * @param localizedPrivKey localized privacy key
     */
    public void setPrivKey(byte[] localizedPrivKey) {
        privKey = localizedPrivKey;
        updateSecurityLevel();
    }

    /**
     * Returns privacy passphrase.
     *
     * @return privacy passphrase. <code>null</code> means there is no privacy passphrase currently, privacy
     * may be off or you set priavcy localized key directly
     */
    public String getPrivPassword() {
        return privPassword;
    }

    /**
     * Returns security level, int the range [0,3]. Value <code>0</code> means
     * "not auth&amp;no priv". Value <code>1</code> means "auth&amp;no priv".
     * Value <code>3</code> means "auth&amp;priv";
     *
     * @return security level. Integer in the range [0,3].
     */
    public byte getSecurityLevel() {
        return securityLevel;
    }


    /**
     * Returns user name.
     *
     * @return user name.
     */
    public String getUserName() {
        return userName;
    }


    /**
     * Sets user name.
     *
     * @param userName new user name.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * Returns context engine ID.
     *
     * @return context engine ID.
     */
    public byte[] getEngineID() {
        return engineId;
    }

    /**
     * Sets security level.
     * <p/>
     * <p>Note that generally you should not adjust user security level at
     * random unless you completely know the impact made by this modification.
     * User's security level is adjusted automatically when authentication
     * key or privacy key is modified.</p>
     *
     * @param securityLevel security level
     */
    public void setSecurityLevel(byte securityLevel) {
        // Not validated. The value holds only until the next key or passphrase setter recomputes
        // it.
        this.securityLevel = securityLevel;
    }


    /**
     * Sets authentication protocol.
     *
     * @param authProtocol authentication protocol
     */
    public void setAuthProtocol(String authProtocol) {
        // The keys are not regenerated here; call updateKeys or setEngineID afterwards.
        this.authProtocol = authProtocol;
    }


    /**
     * Sets authentication passphrase.
     * <p/>
     * <code>null</code> or blank passphrase means no authentication.
     *
     * @param authPhrase authentication passphrase
     */
    public void setAuthPassword(String authPhrase) {
        //blank means no passphrase
        if (authPhrase != null && authPhrase.trim().length() == 0) {
            authPhrase = null;
        }
        // Blank phrases become null above. Anything else is stored untrimmed, so surrounding
        // spaces become part of the key material.
        authPassword = authPhrase;
        // The keys are not regenerated. A stale non-null authKey stays in place and keeps deciding
        // the level.
        updateSecurityLevel();
    }

    /**
     * Sets privacy passphrase.
     *
     * @param privPhrase privacy passphrase. <code>null</code> means
     *                   no privacy passphrase setup
     */
    public void setPrivPassword(String privPhrase) {

        //blank means no passphrase
        if (privPhrase != null && privPhrase.trim().length() == 0) {
            privPhrase = null;
        }
        // As with the auth phrase, a non-blank phrase is stored untrimmed and privKey is not
        // regenerated.
        privPassword = privPhrase;
        updateSecurityLevel();
    }

    /**
     * Sets context engine ID and regenerates the localized keys.
     *
     * @param contextEngineID context engine ID
     */
    public void setEngineID(byte[] contextEngineID) {
        // Replaces engineId and rebuilds keys only where a passphrase is present; keys that were
        // set directly are otherwise kept.
        engineId = contextEngineID;

        regenerateLocalizedKeys();
    }


    @Override
    public String toString() {
        return "user name:" + userName + ", engineID:" + new String(engineId);
    }

    /**
     * Sets if the localization keys are calculated with local snmpEngineID or not.
     */
    public void setKeyExpansionWithEngineID(boolean keyexpansion) {
        keyExpansionWithEngineID = keyexpansion;
    }

    /**
     * Returns if key expansion uses snmpEngineID or not.
     *
     * @return true if key expansion uses snmpEngineID, false otherwise.
     */
    public boolean getKeyExpansionWithEngineID() {
        return keyExpansionWithEngineID;
    }


    //regenerates the localized keys from the passphrases
    public void updateKeys() {
        // Call this after changing passphrases or protocols, since those setters leave the keys as
        // they were.
        regenerateLocalizedKeys();
    }

    private void updateSecurityLevel() {
        // A non-null authKey takes precedence: once keys exist, the level follows the keys
        // whatever the passphrases are.
        if (authKey != null) {
            securityLevel = securityLevelFromKeys(authKey, privKey);
        } else {
            securityLevel = securityLevelFromPasswords(authPassword, privPassword);
        }
    }


    /*regenerates the localized keys */
    private void regenerateLocalizedKeys() {
        // With no engine ID, or at level 0, the existing keys are left untouched.
        if (engineId == null || engineId.length == 0)
            return; //Cannot generate
        if (securityLevel <= NO_AUTH_NO_PRIV)
            return;

        try {
            // The auth key needs a protocol; without one, authKey keeps its previous value.
            if (authPassword != null && authPassword.length() > 0) {
                if (authProtocol != null) {
                    authKey = generateKey(authProtocol, StringUtil.toBytes(authPassword), engineId);
                }
            }

            if (privPassword != null && privPassword.length() > 0) {
                // The privacy key is derived with the authentication protocol's digest, so it
                // depends on authProtocol as well as privProtocol.
                privKey = generateKey(authProtocol, privPassword, engineId, privProtocol,
                        keyExpansionWithEngineID);
            }

        } catch (NoSuchAlgorithmException ex) {
            // An unknown protocol is only logged. A key derived before the failure keeps its new
            // value and the other keeps its old one.
            Logger.error(ex);
        }
    }

    /**
     * Returns the localized key unchanged for codes 0 and 1, 32 bytes for 3 and 4, and 24 bytes
     * for 2. Any other code, or a failed copy, gives null. Example: HMAC-MD5 with AES256 joins the
     * 16-byte localized key and 16 bytes of expansion.
     */
    public static byte[] generateKey(String authProtocol, String authPassword, byte[] engineId, int privProtocol,
                                     boolean keyExpansionWithEngineID) throws NoSuchAlgorithmException {
        byte[] localizedKey = generateKey(authProtocol, StringUtil.toBytes(authPassword), engineId);
        if (privProtocol == 0 || privProtocol == 1) { //des or aes128
            return localizedKey;
        } else if (privProtocol == 4) { //3des
            byte[] threeDesKey = new byte[32];
            // For 3DES the extension comes from deriveLocalizedKey, which always uses the engine
            // ID whatever keyExpansionWithEngineID says.
            byte[] addKey = deriveLocalizedKey(authProtocol, localizedKey, engineId);
            try {
                if ("HMAC-MD5".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, threeDesKey, 0, 16);
                    System.arraycopy(addKey, 0, threeDesKey, 16, 16);
                } else if ("HMAC-SHA-1".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, threeDesKey, 0, 20);
                    System.arraycopy(addKey, 0, threeDesKey, 20, 12);
                } else if ("SHA-256".equals(authProtocol) || "SHA-384".equals(authProtocol) ||
                        "SHA-512".equals(authProtocol)) {
                    // The first 32 bytes of the localized key are enough; with SHA-384 and SHA-512
                    // the rest is dropped.
                    System.arraycopy(localizedKey, 0, threeDesKey, 0, 32);
                } else if ("SHA-224".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, threeDesKey, 0, 28);
                    System.arraycopy(addKey, 0, threeDesKey, 28, 4);
                }
                return threeDesKey;
            } catch (Exception ex) {
                // If the expansion key is shorter than the bytes copied, arraycopy throws, and
                // that surfaces as null.
                return null;
            }
        } else if (privProtocol == 2) { //aes192
            byte[] aesKey = new byte[24];
            // Without the engine ID the expansion is only 16 bytes, of which HMAC-MD5 uses 8 and
            // HMAC-SHA-1 uses 4.
            byte[] addKey = expandKeyMaybeWithEngine(authProtocol, localizedKey, engineId,
                    keyExpansionWithEngineID);
            try {
                if ("HMAC-MD5".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, aesKey, 0, 16);
                    System.arraycopy(addKey, 0, aesKey, 16, 8);
                } else if ("HMAC-SHA-1".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, aesKey, 0, 20);
                    System.arraycopy(addKey, 0, aesKey, 20, 4);
                } else {
                    // SHA-224 and the larger digests already give 28 or more bytes, so the first
                    // 24 come straight from the localized key.
                    System.arraycopy(localizedKey, 0, aesKey, 0, 24);
                }
                return aesKey;
            } catch (Exception ex) {
                return null;
            }
        } else if (privProtocol == 3) { //aes256
            byte[] aesKey = new byte[32];
            byte[] addKey = expandKeyMaybeWithEngine(authProtocol, localizedKey, engineId,
                    keyExpansionWithEngineID);
            try {
                if ("HMAC-MD5".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, aesKey, 0, 16);
                    System.arraycopy(addKey, 0, aesKey, 16, 16);
                } else if ("HMAC-SHA-1".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, aesKey, 0, 20);
                    System.arraycopy(addKey, 0, aesKey, 20, 12);
                } else if ("SHA-256".equals(authProtocol) || "SHA-384".equals(authProtocol) ||
                        "SHA-512".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, aesKey, 0, 32);
                } else if ("SHA-224".equals(authProtocol)) {
                    System.arraycopy(localizedKey, 0, aesKey, 0, 28);
                    System.arraycopy(addKey, 0, aesKey, 28, 4);
                }
                return aesKey;
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Maps this class's protocol names to JCA digest names. Matching is case-sensitive, so any
     * other name throws NoSuchAlgorithmException, and a null name throws NullPointerException.
     */
    private static MessageDigest newDigest(String auth) throws NoSuchAlgorithmException {
        String algo;
        if (auth.equals("HMAC-MD5")) {
            algo = "MD5";
        } else if (auth.equals("HMAC-SHA-1")) {
            algo = "SHA-1";
        } else if (auth.equals("SHA-256")) {
            algo = "SHA-256";
        } else if (auth.equals("SHA-224")) {
            algo = "SHA-224";
        } else if (auth.equals("SHA-384")) {
            algo = "SHA-384";
        } else if (auth.equals("SHA-512")) {
            algo = "SHA-512";
        } else {
            throw new NoSuchAlgorithmException("Unknown algorithm");
        }
        return MessageDigest.getInstance(algo);
    }

    /**
     * SHA-384 and SHA-512 work on 128-byte blocks; every other supported digest uses 64.
     */
    private static int digestBlockSize(String auth) {
        int size = 64;
        if (auth.equals("SHA-384") || auth.equals("SHA-512")) {
            size = 128;
        }
        return size;
    }

    /**
     * Generates a key localized with the engine id.
     *
     * @param auth           authentication protocol.
     * @param oauthPhrase    authentication pass phrase. It must not be null.
     * @param oengineID      engine id.
     * @return localized key.
     * @throws NoSuchAlgorithmException If the authentication protocol is unknown or its digest is unavailable.
     */
    public static byte[] generateKey(String auth, byte[] oauthPhrase,
                                     byte[] oengineID) throws NoSuchAlgorithmException {
        // Hashes 1 MiB of the passphrase repeated cyclically, then digests digest + engine ID +
        // digest. The passphrase must be non-empty, or the modulo below throws
        // ArithmeticException.
        byte[] result = null;
        StringBuffer str = new StringBuffer(auth);
        str.append(',').append(oauthPhrase).append(',');
        for (int i = 0; i < oengineID.length; i++) {
            str.append(oengineID[i]).append('.');
        }
        str.toString();
        // An empty engine ID yields a one-element array without any hashing.
        if (oengineID.length == 0) {
            return new byte[1];
        }
        int digestBlockSize = digestBlockSize(auth);
        MessageDigest alg = newDigest(auth);
        int count = 0;
        // Example: 1048576 / 64 = 16384 blocks, or 8192 blocks of 128 bytes for SHA-384 and
        // SHA-512. count runs across blocks so the passphrase cycle continues unbroken.
        int copies = 1048576 / digestBlockSize;
        byte[] password = oauthPhrase;
        byte[] passwordBuff = new byte[digestBlockSize];
        for (int i = 0; i < copies; ++i) {
            for (int j = 0; j < digestBlockSize; ++j) {
                passwordBuff[j] = password[(count++) % password.length];
            }
            alg.update(passwordBuff, 0, digestBlockSize);
        }
        byte[] digest = alg.digest();
        byte[] digest2 = new byte[digest.length + oengineID.length + digest.length];
        int ptr = 0;
        System.arraycopy(digest, 0, digest2, ptr, digest.length);
        ptr += digest.length;
        System.arraycopy(oengineID, 0, digest2, ptr, oengineID.length);
        ptr += oengineID.length;
        System.arraycopy(digest, 0, digest2, ptr, digest.length);
        // digest() above reset alg, so this is a fresh hash of the combined buffer. The result is
        // the digest length, for example 20 bytes for HMAC-SHA-1.
        digest = alg.digest(digest2);
        result = digest;
        return result;
    }

    private static byte[] expandKeyMaybeWithEngine(String authProtocol,
                                                   byte[] localizedKey, byte[] engineID, boolean keyExpansionWithEngineID) throws NoSuchAlgorithmException {
        // A non-empty system property overrides the argument: only "true", in any case, disables
        // engine use, and any other value enables it.
        String set = System.getProperty("expansionWithoutEngineID");
        if (set != null && set.length() > 0) {
            keyExpansionWithEngineID = !set.equalsIgnoreCase("true");
        }
        if (keyExpansionWithEngineID == true) {
            // Treats the localized key as a passphrase and localizes it again, which costs another
            // 1 MiB of hashing.
            return generateKey(authProtocol, localizedKey, engineID);
        } else
        {
            MessageDigest md = newDigest(authProtocol);
            // Otherwise the expansion is one plain digest of the localized key, cut to 16 bytes.
            return digestTruncated16(md, localizedKey);
        }
    }

    /**
     * Every supported digest is at least 16 bytes long. Any exception is swallowed and gives null.
     */
    private static byte[] digestTruncated16(MessageDigest md,
                                            byte[] orig) throws NoSuchAlgorithmException {
        byte[] retVal = null;
        try {
            byte[] digest = md.digest(orig);

            if (digest != null) {
                byte[] buff = new byte[16];
                System.arraycopy(digest, 0, buff, 0, 16);
                retVal = buff;
            }
        } catch (Exception e) {
        }
        return retVal;
    }

    /**
     * Uses the same 1 MiB expansion and digest + context + digest step as generateKey. Unlike
     * generateKey, an empty context is hashed rather than short-circuited, and an empty key throws
     * ArithmeticException.
     */
    private static byte[] deriveLocalizedKey(String authProtocol, byte[] authPhraseKey,
                                             byte[] context) throws NoSuchAlgorithmException {
        MessageDigest digest = newDigest(authProtocol);
        int blockSize = digestBlockSize(authProtocol);
        byte[] buff = new byte[blockSize];
        int keyLen = 1048576;
        int j = 0;
        for (int i = 0; i < keyLen; i += blockSize) {
            for (int k = 0; k < blockSize; k++) {
                buff[k] = authPhraseKey[j++ % authPhraseKey.length];
            }
            digest.update(buff);
        }
        byte[] digestedPasswd = digest.digest();
        digest.reset();
        digest.update(digestedPasswd);
        digest.update(context);
        digest.update(digestedPasswd);
        return digest.digest();
    }

    /**
     * An empty array counts as absent, and privacy without authentication is reported as
     * NO_AUTH_NO_PRIV.
     */
    private static byte securityLevelFromKeys(byte[] authKey, byte[] privKey) {
        int lev = NO_AUTH_NO_PRIV;
        if (authKey != null && authKey.length > 0) {
            lev = AUTH_NO_PRIV;
            if (privKey != null && privKey.length > 0)
                lev = AUTH_PRIV;
        }
        return (byte) lev;
    }

    /**
     * Only the length is checked, so a whitespace-only phrase counts here; the setters turn such
     * phrases into null first.
     */
    static byte securityLevelFromPasswords(String authPhrase, String privPhrase) {
        int lev = NO_AUTH_NO_PRIV;
        if (authPhrase != null && authPhrase.length() > 0) {
            lev = AUTH_NO_PRIV;
            if (privPhrase != null && privPhrase.length() > 0)
                lev = AUTH_PRIV;
        }
        return (byte) lev;
    }

    /**
     * Case-insensitive; null, empty and unrecognised names all give NO_AUTH_NO_PRIV.
     */
    static byte parseSecurityLevel(String levelStr) {
        int lev = 0;
        if (levelStr == null || levelStr.length() == 0) {
            return NO_AUTH_NO_PRIV;
        }
        if (levelStr.equalsIgnoreCase("noAuthNoPriv")) {
            lev = NO_AUTH_NO_PRIV;
        } else if (levelStr.equalsIgnoreCase("authNoPriv")) {
            lev = AUTH_NO_PRIV;
        } else if (levelStr.equalsIgnoreCase("authPriv")) {
            lev = AUTH_PRIV;
        }
        return (byte) lev;
    }

    String getContextName() {
        return contextName;
    }

    void setContextName(String contextName) {
        this.contextName = contextName;
    }

    /**
     * Case-insensitive; null and unknown names fall back to 0 (DES). These are the codes
     * generateKey branches on.
     */
    public static int getPriv(String privprotocol) {
        if (privprotocol != null) {
            if (privprotocol.equalsIgnoreCase("DES")) { //0
                return 0;
            } else if (privprotocol.equalsIgnoreCase("AES")) { //1
                return 1;
            } else if (privprotocol.equalsIgnoreCase("AES192")) { //2
                return 2;
            } else if (privprotocol.equalsIgnoreCase("AES256")) { //3
                return 3;
            } else if (privprotocol.equalsIgnoreCase("3DES")) { //4
                return 4;
            }
        }
        return 0; //default is des
    }

}
