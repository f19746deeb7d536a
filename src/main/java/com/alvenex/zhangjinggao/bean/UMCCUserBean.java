/*
 * Holds a user record as a plain tree of mutable JavaBeans with no logic beyond field access. The
 * top level carries an integer code, a message string and one DataBean. DataBean carries the user
 * fields and links to three nested static types: OrgBean, ProjectBean and a list of RoleListBean.
 * Each getter returns the field as stored, and each setter overwrites it without checks or
 * conversion, so values read back are exactly the references last assigned. No shared state exists
 * between instances, and calls may come in any order.
 */
package com.alvenex.zhangjinggao.bean;

import java.util.List;

/**
 * No class here overrides equals or hashCode, so two beans with identical field values are still
 * unequal, and hash-based sets and maps treat each instance as distinct.
 */
public class UMCCUserBean {

    /**
     * Boxed Integer, so the value is null until setCode runs; unboxing getCode() into an int on a
     * fresh bean throws NullPointerException.
     */
    private Integer code;
    /**
     * The only link from the top level to the user fields; it stays null until setData is called,
     * so chained calls like getData().getId() need a null check first.
     */
    private DataBean data;
    /**
     * Stored exactly as set; nothing here parses it or ties it to the value of code.
     */
    private String msg;

    public Integer getCode() {
        return code;
    }

    /**
     * Returns the same DataBean instance held in the field, so changes made through the returned
     * object are visible through this bean as well.
     */
    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Declared static, so a DataBean can be created and filled without any outer UMCCUserBean
     * instance and then attached with setData.
     */
    public static class DataBean {

        private String accountName;
        /**
         * Fields typed as Object accept any value unchanged; reading one as a specific type needs
         * an instanceof check or cast, and a wrong cast throws ClassCastException at the caller.
         */
        private Object appUserId;
        private String cellphone;
        private Object createId;
        private Object createTime;
        private Object email;
        private Object enableCode;
        /**
         * Kept as a String rather than a boolean, so callers must compare it to whatever strings
         * the supplier uses; nothing here interprets its value.
         */
        private String forbidden;
        private String fullName;
        private String id;
        private Object idCard;
        /**
         * Like forbidden, a String with no boolean conversion; a null value and any unexpected
         * text both pass through unchanged.
         */
        private String isAdmin;
        private Object isDefault;
        private Object loginIp;
        private Object loginTime;
        private Object macAddress;
        /**
         * The org object and orgId are separate fields; setOrg does not update orgId and setOrgId
         * does not change org, so the two can disagree if only one is set.
         */
        private OrgBean org;
        private String orgId;
        private Object phone;
        private Object postCode;
        private Object postName;
        /**
         * Typed as ProjectBean here, whereas OrgBean keeps its own project field as a plain
         * Object; projectId below is stored separately and is never synced with this object's id.
         */
        private ProjectBean project;
        private String projectId;
        private Object remark;
        private Object sex;
        private Object sort;
        private Object updateId;
        private Object updateTime;
        private String userName;
        private Object userType;
        /**
         * Holds whatever list reference setRoleList received, or null if it was never called; an
         * empty list and a missing list are therefore distinct states.
         */
        private List<RoleListBean> roleList;

        public String getAccountName() {
            return accountName;
        }

        public Object getAppUserId() {
            return appUserId;
        }

        public String getCellphone() {
            return cellphone;
        }

        public Object getCreateId() {
            return createId;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getEmail() {
            return email;
        }

        public Object getEnableCode() {
            return enableCode;
        }

        public String getForbidden() {
            return forbidden;
        }

        public String getFullName() {
            return fullName;
        }

        public String getId() {
            return id;
        }

        public Object getIdCard() {
            return idCard;
        }

        public String getIsAdmin() {
            return isAdmin;
        }

        public Object getIsDefault() {
            return isDefault;
        }

        public Object getLoginIp() {
            return loginIp;
        }

        public Object getLoginTime() {
            return loginTime;
        }

        public Object getMacAddress() {
            return macAddress;
        }

        /**
         * Returns the stored OrgBean itself, so calling setters on the result changes this
         * DataBean's view of the organisation too.
         */
        public OrgBean getOrg() {
            return org;
        }

        public String getOrgId() {
            return orgId;
        }

        public Object getPhone() {
            return phone;
        }

        public Object getPostCode() {
            return postCode;
        }

        public Object getPostName() {
            return postName;
        }

        /**
         * Returns the stored ProjectBean by reference; a null result means setProject was never
         * called or was given null.
         */
        public ProjectBean getProject() {
            return project;
        }

        public String getProjectId() {
            return projectId;
        }

        public Object getRemark() {
            return remark;
        }

        public Object getSex() {
            return sex;
        }

        public Object getSort() {
            return sort;
        }

        public Object getUpdateId() {
            return updateId;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public String getUserName() {
            return userName;
        }

        public Object getUserType() {
            return userType;
        }

        /**
         * Returns the same List object that was passed to setRoleList, so adding or removing
         * entries through either reference changes what this bean reports.
         */
        public List<RoleListBean> getRoleList() {
            return roleList;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setAppUserId(Object appUserId) {
            this.appUserId = appUserId;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public void setCreateId(Object createId) {
            this.createId = createId;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        public void setEnableCode(Object enableCode) {
            this.enableCode = enableCode;
        }

        public void setForbidden(String forbidden) {
            this.forbidden = forbidden;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdCard(Object idCard) {
            this.idCard = idCard;
        }

        public void setIsAdmin(String isAdmin) {
            this.isAdmin = isAdmin;
        }

        public void setIsDefault(Object isDefault) {
            this.isDefault = isDefault;
        }

        public void setLoginIp(Object loginIp) {
            this.loginIp = loginIp;
        }

        public void setLoginTime(Object loginTime) {
            this.loginTime = loginTime;
        }

        public void setMacAddress(Object macAddress) {
            this.macAddress = macAddress;
        }

        public void setOrg(OrgBean org) {
            this.org = org;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public void setPostCode(Object postCode) {
            this.postCode = postCode;
        }

        public void setPostName(Object postName) {
            this.postName = postName;
        }

        public void setProject(ProjectBean project) {
            this.project = project;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public void setSort(Object sort) {
            this.sort = sort;
        }

        public void setUpdateId(Object updateId) {
            this.updateId = updateId;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserType(Object userType) {
            this.userType = userType;
        }

        /**
         * Assigns the caller's list directly with no copy, so later changes the caller makes to
         * that list show up through getRoleList.
         */
        public void setRoleList(List<RoleListBean> roleList) {
            this.roleList = roleList;
        }

        /**
         * Static nested type for the organisation attached to a DataBean; it has its own id and
         * projectId fields, which nothing compares with DataBean.orgId or DataBean.projectId.
         */
        public static class OrgBean {

            private String aliasName;
            private String code;
            private Object corpId;
            private Object corpName;
            private String createId;
            /**
             * Timestamps here are Long while DataBean keeps createTime and updateTime as Object,
             * so copying between the two needs an explicit check or cast.
             */
            private Long createTime;
            private Object forbidden;
            private String id;
            private Object isDefault;
            private String keyProcess;
            private String name;
            private Object online;
            private Long onlineTime;
            /**
             * Plain Object, unlike DataBean.project; any nested project data stored here must be
             * cast or inspected before use, and it has no typed link to ProjectBean.
             */
            private Object project;
            private String projectId;
            private Object selected;
            /**
             * Boxed Integer, so null means unset; sorting on getSort() with unboxing fails with
             * NullPointerException when any entry lacks a value.
             */
            private Integer sort;
            private String tenderCode;
            private String tenderName;
            private Object tenderType;
            private String type;
            private String updateId;
            private Long updateTime;
            private Object userId;
            /**
             * Declared with a wildcard, so elements can only be read as Object, and the compiler
             * allows adding nothing but null through this reference.
             */
            private List<?> parents;

            public String getAliasName() {
                return aliasName;
            }

            public String getCode() {
                return code;
            }

            public Object getCorpId() {
                return corpId;
            }

            public Object getCorpName() {
                return corpName;
            }

            public String getCreateId() {
                return createId;
            }

            /**
             * Returns the boxed Long as stored; no unit or range is enforced, and null is
             * possible.
             */
            public Long getCreateTime() {
                return createTime;
            }

            public Object getForbidden() {
                return forbidden;
            }

            public String getId() {
                return id;
            }

            public Object getIsDefault() {
                return isDefault;
            }

            public String getKeyProcess() {
                return keyProcess;
            }

            public String getName() {
                return name;
            }

            public Object getOnline() {
                return online;
            }

            public Long getOnlineTime() {
                return onlineTime;
            }

            public Object getProject() {
                return project;
            }

            public String getProjectId() {
                return projectId;
            }

            public Object getSelected() {
                return selected;
            }

            public Integer getSort() {
                return sort;
            }

            public String getTenderCode() {
                return tenderCode;
            }

            public String getTenderName() {
                return tenderName;
            }

            public Object getTenderType() {
                return tenderType;
            }

            public String getType() {
                return type;
            }

            public String getUpdateId() {
                return updateId;
            }

            public Long getUpdateTime() {
                return updateTime;
            }

            public Object getUserId() {
                return userId;
            }

            /**
             * Returns the stored list reference itself, which may be null if setParents was never
             * called.
             */
            public List<?> getParents() {
                return parents;
            }

            public void setAliasName(String aliasName) {
                this.aliasName = aliasName;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setCorpId(Object corpId) {
                this.corpId = corpId;
            }

            public void setCorpName(Object corpName) {
                this.corpName = corpName;
            }

            public void setCreateId(String createId) {
                this.createId = createId;
            }

            public void setCreateTime(Long createTime) {
                this.createTime = createTime;
            }

            public void setForbidden(Object forbidden) {
                this.forbidden = forbidden;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsDefault(Object isDefault) {
                this.isDefault = isDefault;
            }

            public void setKeyProcess(String keyProcess) {
                this.keyProcess = keyProcess;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOnline(Object online) {
                this.online = online;
            }

            public void setOnlineTime(Long onlineTime) {
                this.onlineTime = onlineTime;
            }

            public void setProject(Object project) {
                this.project = project;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            public void setSelected(Object selected) {
                this.selected = selected;
            }

            public void setSort(Integer sort) {
                this.sort = sort;
            }

            public void setTenderCode(String tenderCode) {
                this.tenderCode = tenderCode;
            }

            public void setTenderName(String tenderName) {
                this.tenderName = tenderName;
            }

            public void setTenderType(Object tenderType) {
                this.tenderType = tenderType;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUpdateId(String updateId) {
                this.updateId = updateId;
            }

            public void setUpdateTime(Long updateTime) {
                this.updateTime = updateTime;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            /**
             * Accepts a list of any element type and stores it as is, without copying.
             */
            public void setParents(List<?> parents) {
                this.parents = parents;
            }
        }

        /**
         * Static nested type for the project attached to a DataBean; none of its methods read or
         * change other beans.
         */
        public static class ProjectBean {

            private String code;
            private Object corpId;
            private Object corpName;
            private Object createId;
            private Object createTime;
            /**
             * A String, not a boolean; nothing here maps its text to a true or false state.
             */
            private String deleted;
            private Object endTime;
            private String id;
            private String initialize;
            /**
             * Coordinates are kept as Object in two separate pairs; nothing here converts between
             * the lat/lng pair and the Bd09 pair, so each holds only what was set directly.
             */
            private Object lat;
            private Object latBd09;
            private Object lng;
            private Object lngBd09;
            private String name;
            private Object regionDictId;
            private Object remarks;
            private String shortName;
            /**
             * Start and end times are both Object, and no ordering between them is checked, so an
             * end before a start is stored unchanged.
             */
            private Object startTime;
            private Object status;
            private String tenantInit;
            private Object updateId;
            private Object updateTime;
            /**
             * Wildcard list like OrgBean.parents; elements come back as Object and carry no type
             * information from this class.
             */
            private List<?> corpList;

            public String getCode() {
                return code;
            }

            public Object getCorpId() {
                return corpId;
            }

            public Object getCorpName() {
                return corpName;
            }

            public Object getCreateId() {
                return createId;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public String getDeleted() {
                return deleted;
            }

            public Object getEndTime() {
                return endTime;
            }

            /**
             * Returns the project's own id, which may differ from DataBean.projectId because the
             * two are set independently.
             */
            public String getId() {
                return id;
            }

            public String getInitialize() {
                return initialize;
            }

            public Object getLat() {
                return lat;
            }

            public Object getLatBd09() {
                return latBd09;
            }

            public Object getLng() {
                return lng;
            }

            public Object getLngBd09() {
                return lngBd09;
            }

            public String getName() {
                return name;
            }

            public Object getRegionDictId() {
                return regionDictId;
            }

            public Object getRemarks() {
                return remarks;
            }

            public String getShortName() {
                return shortName;
            }

            public Object getStartTime() {
                return startTime;
            }

            public Object getStatus() {
                return status;
            }

            public String getTenantInit() {
                return tenantInit;
            }

            public Object getUpdateId() {
                return updateId;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public List<?> getCorpList() {
                return corpList;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setCorpId(Object corpId) {
                this.corpId = corpId;
            }

            public void setCorpName(Object corpName) {
                this.corpName = corpName;
            }

            public void setCreateId(Object createId) {
                this.createId = createId;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public void setDeleted(String deleted) {
                this.deleted = deleted;
            }

            public void setEndTime(Object endTime) {
                this.endTime = endTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setInitialize(String initialize) {
                this.initialize = initialize;
            }

            public void setLat(Object lat) {
                this.lat = lat;
            }

            public void setLatBd09(Object latBd09) {
                this.latBd09 = latBd09;
            }

            public void setLng(Object lng) {
                this.lng = lng;
            }

            public void setLngBd09(Object lngBd09) {
                this.lngBd09 = lngBd09;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRegionDictId(Object regionDictId) {
                this.regionDictId = regionDictId;
            }

            public void setRemarks(Object remarks) {
                this.remarks = remarks;
            }

            public void setShortName(String shortName) {
                this.shortName = shortName;
            }

            public void setStartTime(Object startTime) {
                this.startTime = startTime;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setTenantInit(String tenantInit) {
                this.tenantInit = tenantInit;
            }

            public void setUpdateId(Object updateId) {
                this.updateId = updateId;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            public void setCorpList(List<?> corpList) {
                this.corpList = corpList;
            }
        }

        /**
         * Static nested type for one entry in DataBean.roleList; each entry is a separate mutable
         * instance, and duplicates in the list are not detected.
         */
        public static class RoleListBean {

            private String code;
            private String createId;
            private Long createTime;
            private String id;
            /**
             * Both management flags are Strings with no conversion, so checks against them must
             * compare exact string values, and null is possible.
             */
            private String isProjectManage;
            private String isSystemManage;
            private String name;
            /**
             * Stored per role and never compared with the enclosing DataBean.projectId, so a role
             * may name a different project from its user.
             */
            private String projectId;
            private String remarks;
            /**
             * Boxed Integer; null until set, and unboxing a null sort throws NullPointerException.
             */
            private Integer sort;
            /**
             * updateId and updateTime are Object while createId and createTime are String and
             * Long, so the create and update pairs cannot be handled with the same casts.
             */
            private Object updateId;
            private Object updateTime;

            public String getCode() {
                return code;
            }

            public String getCreateId() {
                return createId;
            }

            public Long getCreateTime() {
                return createTime;
            }

            public String getId() {
                return id;
            }

            public String getIsProjectManage() {
                return isProjectManage;
            }

            public String getIsSystemManage() {
                return isSystemManage;
            }

            public String getName() {
                return name;
            }

            public String getProjectId() {
                return projectId;
            }

            public String getRemarks() {
                return remarks;
            }

            /**
             * Returns the boxed value unchanged, which may be null.
             */
            public Integer getSort() {
                return sort;
            }

            public Object getUpdateId() {
                return updateId;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setCreateId(String createId) {
                this.createId = createId;
            }

            public void setCreateTime(Long createTime) {
                this.createTime = createTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsProjectManage(String isProjectManage) {
                this.isProjectManage = isProjectManage;
            }

            public void setIsSystemManage(String isSystemManage) {
                this.isSystemManage = isSystemManage;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public void setSort(Integer sort) {
                this.sort = sort;
            }

            /**
             * Stores any object as the update id; no type is enforced, unlike setCreateId, which
             * takes a String.
             */
            public void setUpdateId(Object updateId) {
                this.updateId = updateId;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
