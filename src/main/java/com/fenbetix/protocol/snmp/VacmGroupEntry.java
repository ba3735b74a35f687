package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.StringUtil;

/**
 * Instances of this class represent the information about a group.
 *
 */
class VacmGroupEntry implements VacmAccessBase {
    //match
    public static final int EXACT_MATCH = 1;
    /**
     * Context match codes. The field starts at 0, which isContextMatched treats as prefix
     * matching.
     */
    public static final int PREFIX_MATCH = 2;

    /**
     * Same level codes as UsmUser: 0, 1 and 3, with 2 unused.
     */
    public static final byte NO_AUTH_NO_PRIV = 0;
    public static final byte AUTH_NO_PRIV = 1;
    public static final byte AUTH_PRIV = 3;

    private String groupName;
    private String vacmContextPrefix;
    private int vacmAccessSecurityModel;
    private byte vacmAccessSecurityLevel;
    private int vacmAccessContextMatch;
    private String vacmAccessReadViewName;
    private String vacmAccessWriteViewName;
    private String vacmAccessNotifyViewName;

    private MibView vacmAccessReadView;
    private MibView vacmAccessWriteView;
    private MibView vacmAccessNotifyView;
    private int vacmAccessStorageType;
    private int vacmAccessStatus;

    /**
     * Context match is not set here. It stays 0 and behaves as prefix matching until a setter
     * changes it.
     */
    public VacmGroupEntry(String groupName, String contextPrefix, int vacmAccessSecurityModel,
                          byte vacmAccessSecurityLevel) {
        this.groupName = groupName;
        this.vacmContextPrefix = contextPrefix;
        this.vacmAccessSecurityModel = vacmAccessSecurityModel;
        this.vacmAccessSecurityLevel = vacmAccessSecurityLevel; //0,1,3
    }

    /**
     * gets the group Name
     *
     * @return <code>String</code> group name
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * sets the group Name
     *
     * @param groupName group name
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * gets the vacmAccess ContextMatch.
     *
     * @return the code of vacmAccessContextMatch:exact-1, prefix-2
     */
    public int getVacmAccessContextMatch() {
        return vacmAccessContextMatch;
    }

    /**
     * Set vacmAccessContextMatch by name("exact", "prefix")
     *
     * @param contextMatch "exact" or "prefix"
     */
    public void setVacmAccessContextMatch(String contextMatch) {
        // Case-insensitive. A null argument throws NullPointerException, and any other word throws
        // IllegalArgumentException.
        if (contextMatch.equalsIgnoreCase("exact")) {
            vacmAccessContextMatch = EXACT_MATCH;
        } else if (contextMatch.equalsIgnoreCase("prefix")) {
            vacmAccessContextMatch = PREFIX_MATCH;
        } else {
            throw new IllegalArgumentException("unknown match string");
        }
    }

    /**
     * Set vacmaccess ContextMatch
     *
     * @param contextMatch exact-1, prefix-2
     */
    public void setVacmAccessContextMatch(int contextMatch) {
        // Not validated; any value other than 1 acts as prefix matching.
        vacmAccessContextMatch = contextMatch;
    }

    /**
     * gets VacmContext Prefix of this Group.
     *
     * @return VacmContext Prefix of this Group.
     */
    public String getVacmContextPrefix() {
        return vacmContextPrefix;
    }

    /**
     * sets VacmContext Prefix of this Group.
     *
     * @param vacmContextPrefix VacmContext Prefix of this Group.
     */
    public void setVacmContextPrefix(String vacmContextPrefix) {
        this.vacmContextPrefix = vacmContextPrefix;
    }

    /**
     * Checks the context name against the context prefix, exactly or as a prefix depending on the context match.
     *
     * @param contextName context name
     * @return <code>true</code> if matched.
     */
    public boolean isContextMatched(String contextName) {
        // Example: prefix "ab" matches context "abc" in prefix mode, but only "ab" in exact mode.
        // In prefix mode an empty prefix matches every context, and contextName must be non-null.
        if (vacmAccessContextMatch == EXACT_MATCH) {
            return vacmContextPrefix.equals(contextName);
        } else {
            return contextName.startsWith(vacmContextPrefix);
        }
    }

    /**
     * gets access security level for this group
     *
     * @return access security level. i.e. vacmAccessSecurityLevel
     */
    public byte getVacmAccessSecurityLevel() {
        return vacmAccessSecurityLevel;
    }

    /**
     * sets access security level for this group
     *
     * @param vacmAccessSecurityLevel access security level. i.e. vacmAccessSecurityLevel
     */
    public void setVacmAccessSecurityLevel(byte vacmAccessSecurityLevel) {
        this.vacmAccessSecurityLevel = vacmAccessSecurityLevel;
    }

    /**
     * gets access security model for this group
     *
     * @return access security model. i.e. vacmAccessSecurityModel
     */
    public int getVacmAccessSecurityModel() {
        return vacmAccessSecurityModel;
    }

    /**
     * sets access security model for this group
     *
     * @param vacmAccessSecurityModel access security model. i.e. vacmAccessSecurityModel
     */
    public void setVacmAccessSecurityModel(int vacmAccessSecurityModel) {
        this.vacmAccessSecurityModel = vacmAccessSecurityModel;
    }

    /**
     * gets access status security for this group
     *
     * @return access status. i.e. vacmAccessStatus
     */
    public int getVacmAccessStatus() {
        return vacmAccessStatus;
    }

    /**
     * sets access status security for this group
     *
     * @param vacmAccessStatus access status. i.e. vacmAccessStatus
     */
    public void setVacmAccessStatus(int vacmAccessStatus) {
        this.vacmAccessStatus = vacmAccessStatus;
    }

    /**
     * gets access storage type for this group
     *
     * @return access storage type.
     */
    public int getVacmAccessStorageType() {
        return vacmAccessStorageType;
    }

    /**
     * sets access storage type for this group
     *
     * @param vacmAccessStorageType access storage type.
     */
    public void setVacmAccessStorageType(int vacmAccessStorageType) {
        this.vacmAccessStorageType = vacmAccessStorageType;
    }

    /**
     * gets read view Name
     *
     * @return read view name
     */
    public String getVacmAccessReadViewName() {
        return vacmAccessReadViewName;
    }

    /**
     * Sets readview name
     */
    public void setVacmAccessReadViewName(String vacmAccessReadViewName) {
        this.vacmAccessReadViewName = vacmAccessReadViewName;
    }

    /**
     * gets write view Name
     *
     * @return write view name
     */
    public String getVacmAccessWriteViewName() {
        return vacmAccessWriteViewName;
    }

    /**
     * Sets write view name.
     */
    public void setVacmAccessWriteViewName(String vacmAccessWriteViewName) {
        this.vacmAccessWriteViewName = vacmAccessWriteViewName;
    }

    /**
     * gets notify view Name
     *
     * @return notify view name
     */
    public String getVacmAccessNotifyViewName() {
        return vacmAccessNotifyViewName;
    }

    public void setVacmAccessNotifyViewName(String vacmAccessNotifyViewName) {
        this.vacmAccessNotifyViewName = vacmAccessNotifyViewName;
    }


    public MibView getVacmAccessReadView() {
        return vacmAccessReadView;
    }


    public void setVacmAccessReadView(MibView vacmAccessReadView) {
        this.vacmAccessReadView = vacmAccessReadView;
    }


    public MibView getVacmAccessWriteView() {
        return vacmAccessWriteView;
    }


    public void setVacmAccessWriteView(MibView vacmAccessWriteView) {
        this.vacmAccessWriteView = vacmAccessWriteView;
    }


    public MibView getVacmAccessNotifyView() {
        return vacmAccessNotifyView;
    }


    public void setVacmAccessNotifyView(MibView vacmAccessNotifyView) {
        this.vacmAccessNotifyView = vacmAccessNotifyView;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // Equality uses group name, context prefix, security level and security model. Match mode,
        // views, storage type and status are ignored, so entries that differ only in those compare
        // equal.
        if (o != null && o instanceof VacmGroupEntry) {
            VacmGroupEntry g = (VacmGroupEntry) o;
            return StringUtil.equals(g.groupName, groupName) && StringUtil.equals(g.vacmContextPrefix, vacmContextPrefix) &&
                    vacmAccessSecurityLevel == g.vacmAccessSecurityLevel && vacmAccessSecurityModel == g.vacmAccessSecurityModel;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal entries get equal hash codes.
        return ClassUtil.hashCode(groupName + "," + vacmContextPrefix +
                "," + vacmAccessSecurityModel + "," + vacmAccessSecurityLevel);
    }
}
