/*
 * Holds a status code, a message and a data payload as plain mutable objects, where the payload
 * carries one user's fields plus a nested organization, a nested project and a list of roles.
 * Values go in only through the setters and come out through the matching getters; no method
 * computes, converts or validates anything. Every field starts as null, because all fields are
 * reference types with no initializers and no constructors are declared, so each class has only
 * the implicit no-argument one. The nested classes are static, so each can be created and filled
 * on its own, and a DataBean reaches them only through the references its setters receive.
 */
package com.alvenex.zhangjinggao.bean;

import java.util.List;

/**
 * Outer holder with three independent fields; setting one never touches the others, so a caller
 * can leave any of them null.
 */
public class UserBean {
    /**
     * Boxed so that an absent value stays null; assigning getCode() straight to an int unboxes it
     * and throws NullPointerException when nothing was set.
     */
    private Integer code;
    /**
     * Null until setData is called, so chained reads such as getData().getUserName() need a null
     * check on the first step.
     */
    private DataBean data;
    private String msg;

    /**
     * Returns the stored Integer object itself; comparing two codes with == compares boxed
     * identity, which only matches reliably for small cached values, so equals is the dependable
     * comparison.
     */
    public Integer getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Stores the argument unchanged, null included; no range or value check is applied.
     */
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
     * User record with more than thirty fields, most typed as Object and the rest as String, plus
     * references to an OrgBean, a ProjectBean and a list of RoleListBean.
     */
    public static class DataBean {
        /**
         * Fields typed as Object hold whatever value was assigned, of any class; a reader must
         * test the runtime type with instanceof before casting, or a wrong guess raises
         * ClassCastException.
         */
        private Object appUserId;
        private String cellphone;
        private Object createId;
        private Object createTime;
        private Object email;
        private Object enableCode;
        /**
         * Flag-like values here and in isAdmin are kept as text, so checks must use equals on the
         * string content rather than ==, and null must be handled before calling equals on the
         * field.
         */
        private String forbidden;
        private String fullName;
        /**
         * Identifier kept as a String, so no numeric parsing or overflow applies when it is stored
         * or returned.
         */
        private String id;
        private Object idCard;
        private String isAdmin;
        private Object isDefault;
        private Object loginIp;
        private Object loginTime;
        private Object macAddress;
        /**
         * Nested organization object; it is held by reference, not copied.
         */
        private OrgBean org;
        /**
         * Nothing in this class keeps orgId equal to org.getId(); each is set separately and they
         * can disagree or be null independently.
         */
        private String orgId;
        private Object phone;
        private Object postCode;
        private Object postName;
        /**
         * Same arrangement as org and orgId: project and projectId are separate fields with no
         * link enforced between them.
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
         * Can be null when never set, which is distinct from an empty list; code iterating it must
         * treat both cases.
         */
        private List<RoleListBean> roleList;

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

        /**
         * Returns the String identifier as stored, or null when setId was never called.
         */
        public String getId() {
            return id;
        }

        public Object getIdCard() {
            return idCard;
        }

        /**
         * Because the getter is named getIsAdmin, bean-style property lookup sees the property as
         * isAdmin, not admin; renaming the pair changes that name.
         */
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
         * Returns the same OrgBean instance this object holds, so calling setters on the result
         * changes what this DataBean reports.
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
         * Accepts any object type; the field's type does not restrict what can be stored.
         */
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

        /**
         * Keeps the caller's reference; later changes made to that OrgBean through another
         * variable show up here too.
         */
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

        /**
         * Keeps the caller's ProjectBean reference in the same way as setOrg.
         */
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
         * Returns the list itself rather than a copy, so adding or removing elements through the
         * result changes this bean's roles.
         */
        public List<RoleListBean> getRoleList() {
            return roleList;
        }

        /**
         * Stores the given list reference; if the caller later edits its list, this bean sees the
         * edit, and passing null clears the roles back to the unset state.
         */
        public void setRoleList(List<RoleListBean> roleList) {
            this.roleList = roleList;
        }

        /**
         * Organization record mixing String, Long, Integer and Object fields; like its enclosing
         * class it has no behaviour beyond storing and returning values.
         */
        public static class OrgBean {
            private String aliasName;
            private String code;
            private Object corpId;
            private Object corpName;
            private String createId;
            /**
             * Time values in this class are boxed Long, so they may be null, and unboxing a null
             * into a long throws NullPointerException.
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
             * Typed as Object, unlike the ProjectBean-typed project field of DataBean, so a
             * ProjectBean stored here needs an instanceof check and cast to be used as one.
             */
            private Object project;
            private String projectId;
            private Object selected;
            /**
             * Integer sort value; ordering by it must handle null, since Integer.compare and
             * unboxing both fail on a missing value.
             */
            private Integer sort;
            private String tenderCode;
            private String tenderName;
            private Object tenderType;
            private String type;
            private String updateId;
            private Long updateTime;
            /**
             * Declared with a wildcard element type, so code holding only this reference can read
             * elements as Object but can add nothing except null.
             */
            private List<?> parents;
            private Object userId;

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
             * Returns the boxed Long as stored; for example a stored 1500 comes back as a Long,
             * and getCreateTime() == other.getCreateTime() may be false for two equal values
             * outside the small cached range.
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

            /**
             * Returns the Integer as stored, or null when setSort was never called.
             */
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

            /**
             * Stores any object as the selected value; no boolean conversion is performed.
             */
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

            /**
             * Returns the stored list reference, not a copy, so changes made by whoever filled it
             * remain visible here.
             */
            public List<?> getParents() {
                return parents;
            }

            /**
             * Accepts a list of any element type because of the wildcard; the element type is not
             * recorded, so readers cannot recover it from this field.
             */
            public void setParents(List<?> parents) {
                this.parents = parents;
            }

            public Object getUserId() {
                return userId;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }
        }

        /**
         * Project record whose fields are mainly String and Object, plus a wildcard list for
         * corpList.
         */
        public static class ProjectBean {
            private String code;
            private Object corpId;
            private Object corpName;
            private Object createId;
            private Object createTime;
            /**
             * Kept as a String, so any flag meaning must be checked by string comparison, handling
             * null first.
             */
            private String deleted;
            private Object endTime;
            private String id;
            private String initialize;
            /**
             * Coordinate fields are Object, so numeric use requires checking the value with
             * instanceof Number and reading it through doubleValue(); a String value would fail
             * that check.
             */
            private Object lat;
            private Object latBd09;
            private Object lng;
            private Object lngBd09;
            private String name;
            private Object regionDictId;
            private Object remarks;
            private String shortName;
            private Object startTime;
            private Object status;
            private String tenantInit;
            private Object updateId;
            private Object updateTime;
            /**
             * Wildcard list like parents in OrgBean: readable as Object, with only null addable
             * through this reference.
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

            public String getId() {
                return id;
            }

            public String getInitialize() {
                return initialize;
            }

            /**
             * Returns the stored coordinate unchanged; no conversion between the plain and Bd09
             * fields happens anywhere in this class.
             */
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

            /**
             * Accepts any object as the creation time, unlike OrgBean and RoleListBean, where the
             * same field is a Long.
             */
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

            /**
             * Returns the list held in corpList, or null if it was never set.
             */
            public List<?> getCorpList() {
                return corpList;
            }

            /**
             * Stores the reference given; a later clear() on the caller's list empties the list
             * returned by getCorpList as well.
             */
            public void setCorpList(List<?> corpList) {
                this.corpList = corpList;
            }
        }

        /**
         * Role record; a DataBean holds a list of these, and each one can be created and filled
         * independently because the class is static.
         */
        public static class RoleListBean {
            private String code;
            private String createId;
            private Long createTime;
            private String id;
            /**
             * Both management flags are Strings, so tests on them use equals, with the null case
             * handled first when a role was built without them.
             */
            private String isProjectManage;
            private String isSystemManage;
            private String name;
            private String projectId;
            private String remarks;
            /**
             * Boxed Integer, null until set; sorting roles by it must decide where null entries
             * go.
             */
            private Integer sort;
            private Object updateId;
            private Object updateTime;

            public String getCode() {
                return code;
            }

            public String getCreateId() {
                return createId;
            }

            /**
             * Same boxed Long behaviour as OrgBean's createTime: null when unset, and unboxing
             * null throws NullPointerException.
             */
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

            /**
             * Nothing ties this value to the projectId of the DataBean that lists the role; the
             * two are set separately.
             */
            public String getProjectId() {
                return projectId;
            }

            public String getRemarks() {
                return remarks;
            }

            /**
             * Returns the Integer as stored, so a comparator using getSort() must guard against
             * null before comparing.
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

            public void setUpdateId(Object updateId) {
                this.updateId = updateId;
            }

            /**
             * Accepts any object; as with every setter here, the previous value is simply replaced
             * and not kept.
             */
            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}
