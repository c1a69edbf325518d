package org.torvodex.genericDAO.orm;

/**
 * Decides what saving does when a record with the same master field already exists.
 */
public enum UpdatePolicy {
    /**
     * 如果对象的master field经调用getDBO(master field)获设置后在数据库中查到了记录，就会在保存时将其除了主键外的字段更新到数据库中去
     */
    ESCAPE,

    /**
     * 如果对象的master field经调用getDBO(master field)获设置后在数据库中查到了记录，那么此次保存会被忽略
     */
    IGNORE,

    /**
     * 原则上将对象的记录写入数据库，如果对象的master field经调用getDBO(master field)获设置后在数据库中查到了记录，那么将先删去旧记录，再写入新纪录。
     */
    REPLACE,

    /**
     * 原则上将对象的记录写入数据库，如果对象的master field经调用getDBO(master field)获设置后在数据库中查到了记录，那么将会以不包含master field在内的、不在之前未null值对应DB字段的方式更新（即，不更新master field和非null值字段），不包含对应DB表的逻辑字段
     */
    OVERWRITE,

    /**
     * 原则上将对象的记录写入数据库，如果对象的master field经调用getDBO(master field)获设置后在数据库中查到了记录，那么将会以不包含master field在内的、不在旧字段值不为null值对应DB字段的方式更新（即，不更新master field和非null值字段），不包含对应DB表的逻辑字段，不包含与现有数据库中对应字段值相等的field，即不用重写已有相同值的字段
     */
    OVERWRITE_NOT_DEFAULT,

    /**
     * 原则上将对象的记录写入数据库，如果对象的master field经调用getDBO(master field)获设置后在数据库中查到了记录，那么将会以不包含master field在内的、不在旧字段值不为null值的对应DB字段的方式更新（即，不更新master field和非null值字段），不包含对应DB表的逻辑字段
     */
    UPDATE_NOT_NULL,

    /**
     * 原则上将对象的记录写入数据库，如果对象的master field经调用getDBO(master field)获设置后在数据库中查到了记录，那么将会以不包含master field在内的、不在旧字段值不为null值的对应DB字段的方式更新（即，不更新master field和非null值字段），不包含对应DB表的逻辑字段，不包含与现有数据库中对应字段值相等的field，即不用重写已有相同值的字段
     */
    UPDATE_NOT_NULL_NOR_DEFAULT
}
