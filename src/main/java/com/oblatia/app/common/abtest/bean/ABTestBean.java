/*
 * Holds the A/B test assignments keyed by name, each one an ABTestAlias whose fields Gson fills
 * from the JSON. An alias carries its ids, its isolation data and a vars map of experiment
 * parameters. The typed getters read vars by key, convert the raw value and fall back to a default
 * supplied by the caller. getABTestExpStatus maps isol_type to one of the three status constants
 * declared at the end of the class.
 */
package com.oblatia.app.common.abtest.bean;

import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/*
 * Abtest模型类，
 * 用于Gson解析
 */
public class ABTestBean {
    /**
     * Starts as an empty map, but setAlias may replace it with null, so readers check for both.
     */
    public HashMap<String, ABTestAlias> alias = new HashMap<String, ABTestAlias>();

    public HashMap<String, ABTestAlias> getAlias() {
        return alias;
    }

    public void setAlias(HashMap<String, ABTestAlias> alias) {
        this.alias = alias;
    }

    /**
     * Field names match the JSON keys because no renaming annotations are used, so renaming a
     * field stops Gson from filling it. An int field absent from the JSON stays 0, and any other
     * absent field stays null.
     */
    public static class ABTestAlias {
        public String id;
        public int app_id;
        public int exp_id;
        public String exp_key;
        public String isol_id;
        public String isol_type;
        public int group_id;
        public int layer_id;
        public int bucket_id;
        /**
         * Gson fills these values as plain Objects, and a JSON number usually arrives as a Double,
         * which the typed getters below convert.
         */
        public HashMap<String, Object> vars;

        public String getId() {
            return id;
        }

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public int getExp_id() {
            return exp_id;
        }

        public void setExp_id(int exp_id) {
            this.exp_id = exp_id;
        }

        public String getIsol_id() {
            return isol_id;
        }

        public void setIsol_id(String isol_id) {
            this.isol_id = isol_id;
        }

        public String getIsol_type() {
            return isol_type;
        }

        public void setIsol_type(String isol_type) {
            this.isol_type = isol_type;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public int getLayer_id() {
            return layer_id;
        }

        public void setLayer_id(int layer_id) {
            this.layer_id = layer_id;
        }

        public int getBucket_id() {
            return bucket_id;
        }

        public void setBucket_id(int bucket_id) {
            this.bucket_id = bucket_id;
        }

        public HashMap<String, Object> getVars() {
            return vars;
        }

        public void setVars(HashMap<String, Object> vars) {
            this.vars = vars;
        }

        public String getExp_key() {
            return exp_key;
        }

        public void setExp_key(String exp_key) {
            this.exp_key = exp_key;
        }

        /**
         * 获取实验的隔离状态
         * ABTestExpStatusDefault = 0;     默认状态
         * ABTestExpStatusGloballyIsolated = 1;    实验被全局隔离
         * ABTestExpStatusTesting = 2; //参与了实验
         */
        public int getABTestExpStatus() {
            int status = ABTestExpStatusDefault;
            // Worked cases: null or "" gives 2 (testing), "1" gives 1, and "0" or "2" gives 0.
            // Text that parseInt rejects, such as "x" or " 1", also gives 0.
            if (StringUtils.isEmpty(isol_type)) {
                status = ABTestExpStatusTesting;
            } else { // isol_type为1表示全局隔离，其他值为默认状态
                try {
                    status = Integer.parseInt(isol_type) == 1 ? ABTestExpStatusGloballyIsolated : ABTestExpStatusDefault;
                } catch (Exception e) {
                    status = ABTestExpStatusDefault;
                }
            }
            return status;
        }

        @Override
        public String toString() {
            // id is left out of this text.
            return "ABTestAlias{" +
                    "app_id=" + app_id +
                    ", exp_id=" + exp_id +
                    ", exp_key='" + exp_key + '\'' +
                    ", isol_id='" + isol_id + '\'' +
                    ", isol_type='" + isol_type + '\'' +
                    ", group_id=" + group_id +
                    ", layer_id=" + layer_id +
                    ", bucket_id=" + bucket_id +
                    ", vars=" + vars +
                    '}';
        }

        public Object getObject(String key) {
            // A key mapped to null and a missing key both give null.
            if (vars != null && vars.containsKey(key)) {
                return vars.get(key);
            }
            return null;
        }

        public boolean containsKey(String key) {
            if (vars == null) {
                return false;
            }
            return vars.containsKey(key);
        }

        public String getString(String key) {
            Object ret = getObject(key);
            if (ret != null) {
                // Any value is turned into its string form, so a number that Gson read as Double 3
                // comes back as "3.0".
                return ret + "";
            }
            return null;
        }

        /**
         * Returns null when the key is missing, the value has another type, or a String does not
         * parse, so "3.5" gives null. Floating values are truncated, so 3.9 gives 3, and a Long
         * outside the int range wraps around.
         */
        @Deprecated
        private Integer getInt(String key) {
            Object ret = getObject(key);
            try {
                if (ret != null) {
                    if (ret instanceof Integer) {
                        return (Integer) ret;
                    } else if (ret instanceof Float) {
                        return ((Float) ret).intValue();
                    } else if (ret instanceof Long) {
                        return ((Long) ret).intValue();
                    } else if (ret instanceof Double) {
                        return ((Double) ret).intValue();
                    } else if (ret instanceof String) {
                        return Integer.parseInt((String) ret);
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Uses the same conversions for long: Double 2.7 gives 2, and a String must parse as a
         * whole long or null is returned.
         */
        @Deprecated
        private Long getLong(String key) {
            Object ret = getObject(key);
            try {
                if (ret != null) {
                    if (ret instanceof Integer) {
                        return ((Integer) ret).longValue();
                    } else if (ret instanceof Float) {
                        return ((Float) ret).longValue();
                    } else if (ret instanceof Long) {
                        return (Long) ret;
                    } else if (ret instanceof Double) {
                        return ((Double) ret).longValue();
                    } else if (ret instanceof String) {
                        return Long.parseLong((String) ret);
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Every type goes through its string form, so Double 1.5 gives 1.5, while a Boolean or
         * text that does not parse throws and gives null.
         */
        @Deprecated
        private Float getFloat(String key) {
            Object ret = getObject(key);
            try {
                if (ret != null) {
                    return Float.parseFloat("" + ret);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Deprecated
        private Boolean getBoolean(String key) {
            Object ret = getObject(key);
            try {
                // Numbers give null. A String gives true only for "true" in any letter case, and
                // any other text gives false rather than null, so the caller's default is not used
                // for it.
                if (ret != null && (ret instanceof Boolean || ret instanceof String)) {
                    return Boolean.parseBoolean("" + ret);
                }
            } catch (Exception e) {
            }
            return null;
        }

        public int getInt(String key, int def) {
            // The caller's default is used whenever the private conversion returns null, as it
            // does for a missing key or an unconvertible value.
            Integer ret = getInt(key);
            if (ret != null) {
                return ret;
            } else {
                return def;
            }
        }

        public long getLong(String key, long def) {
            Long ret = getLong(key);
            if (ret != null) {
                return ret;
            } else {
                return def;
            }
        }

        public float getFloat(String key, float def) {
            Float ret = getFloat(key);
            if (ret != null) {
                return ret;
            } else {
                return def;
            }
        }

        public boolean getBoolean(String key, boolean def) {
            Boolean ret = getBoolean(key);
            if (ret != null) {
                return ret;
            } else {
                return def;
            }
        }
    }

    //全局隔离:ABTestExpStatusGloballyIsolated=1 非全局隔离:ABTestExpStatusDefault=0;  以及参与了实验,ABTestExpStatusTesting=2;
    public static final int ABTestExpStatusDefault = 0;
    public static final int ABTestExpStatusGloballyIsolated = 1;
    public static final int ABTestExpStatusTesting = 2;     //参与了实验
}
