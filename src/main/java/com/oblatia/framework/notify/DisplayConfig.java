/*
 * A settings object holding a type, level, priority, visibility, title, two boolean flags, a
 * version code, a name, a label and two extra strings, created through the nested Builder.
 * builder() returns a fresh Builder; each Builder setter stores one value and returns the same
 * Builder so calls can be chained. build() passes the Builder to the private constructor, which
 * copies all twelve values through the public setters. The built object stays mutable through
 * those setters, and later changes to the Builder leave already-built instances untouched.
 */
package com.oblatia.framework.notify;

public class DisplayConfig {
    /**
     * 类型
     */
    private int type;

    /**
     * Plain int with no range check; it defaults to 0 when the Builder never sets it.
     */
    private int level;

    private int priority;
    /**
     * 是否显示
     */
    private boolean visible;
    /**
     * 标题
     */
    private String title;

    private boolean flagA;
    private boolean flagB;


    /**
     * 版本代码
     */
    private String versionCode = "00001";
    /**
     * 组件名称
     */
    private String name = "默认";
    /**
     * 显示标签
     */
    private String label = "状态栏";

    /**
     * Free-form strings that are copied from the Builder and returned unchanged; they default to
     * null.
     */
    private String extraA;
    private String extraB;

    /**
     * The only way to get a Builder, because its constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reachable only from Builder.build(), so every instance is fully populated from a Builder.
     */
    private DisplayConfig(Builder b) {
        // Every field is assigned here, so the Builder's values always replace this class's own
        // initializers. For example, a Builder on which setName(null) was called yields a config
        // whose name is null rather than "默认".
        setType(b.type);
        setLevel(b.level);
        setPriority(b.priority);
        setVisible(b.visible);
        setTitle(b.title);

        setFlagA(b.flagA);
        setFlagB(b.flagB);

        // The Builder has the same defaults ("00001", "默认", "状态栏"), so these three stay at their
        // initial values unless the caller set them on the Builder.
        setVersionCode(b.versionCode);
        setName(b.name);
        setLabel(b.label);

        setExtraA(b.extraA);
        setExtraB(b.extraB);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getExtraA() {
        return extraA;
    }

    public void setExtraA(String extraA) {
        this.extraA = extraA;
    }

    public String getExtraB() {
        return extraB;
    }

    public void setExtraB(String extraB) {
        this.extraB = extraB;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    /**
     * Collects values before construction; its defaults mirror the outer class's field
     * initializers.
     */
    public static final class Builder {
        private int type;

        private int level;

        private int priority;

        private boolean visible;

        private String title;

        private boolean flagA;

        private boolean flagB;

        private String versionCode = "00001";

        private String name = "默认";

        private String label = "状态栏";

        private String extraA;

        private String extraB;

        private Builder() {
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFlagA(boolean flagA) {
            this.flagA = flagA;
            return this;
        }

        public Builder setFlagB(boolean flagB) {
            this.flagB = flagB;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setExtraA(String extraA) {
            this.extraA = extraA;
            return this;
        }

        public Builder setExtraB(String extraB) {
            this.extraB = extraB;
            return this;
        }

        /**
         * Each call creates a new, independent config, so one Builder can be reused to produce
         * several configs that share its current values.
         */
        public DisplayConfig build() {
            return new DisplayConfig(this);
        }

    }
}
