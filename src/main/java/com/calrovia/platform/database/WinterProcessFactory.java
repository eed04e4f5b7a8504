/*
 * Builds SQLite statements for the entity classes listed in the winter.xml asset, and maps Cursor
 * rows back onto those classes. Each list method opens winter.xml through the Context's assets and
 * parses it into Mapping objects with WinterParseXmlTools. It then completes every mapping with
 * WinterParseCommentTools.replenishMapping and loads the mapped class by reflection. The table is
 * always named after the class's simple name. The create, rename and drop builders share that path
 * and differ only in the SQL they append. getIDName and isWithout consult the XML first and the
 * annotation parser second, while parseClass works the other way, filling a new instance from the
 * current row by field name.
 */
package com.calrovia.platform.database;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @comment Winter 创建表核心过程
 */
public class WinterProcessFactory {


    /**
     * 上下文
     */
    private Context context;
    /**
     * 用作读取winter.xml的IO流对象
     */
    private InputStream xmlStream = null;

    /**
     * WinterProcessFactory 类的构造函数，完成上下文对象的赋值。
     *
     * @param context
     */
    public WinterProcessFactory(Context context) {
        super();
        // Used only to open assets: every winter.xml read in this class goes through
        // context.getAssets().
        this.context = context;
    }

    /**
     * 获得winter.xml中的DBName
     *
     * @return DBName
     */
    public String getDBname() {
        String dbName = null;
        try {
            // winter.xml is opened anew on every call, so xmlStream only ever holds the stream from
            // the latest read.
            xmlStream = context.getAssets().open("winter.xml");
            // If the asset cannot be opened, dbName is still null at the return below.
            dbName = WinterParseXmlTools.xmlToDBName(xmlStream);
        } catch (IOException e) {
            new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
        }
        return dbName;
    }

    /**
     * 获取建表的sql List结合
     *
     * @return List<String>建表sql集合
     */
    public List<String> getCreateTableSQL() throws WinterException {
        // Holds one entry per mapping, in the order the XML parser returned them. A mapping whose
        // class cannot be loaded adds an empty string rather than being skipped.
        List<String> mList = new ArrayList<String>();
        // Counts the mappings reached so far, so the error text below names the node being
        // processed, or 0 if the failure came before the loop.
        int i = 0;
        try {
            xmlStream = context.getAssets().open("winter.xml");
            // 获到所有的mapping集合
            List<Mapping> mappings = WinterParseXmlTools.xmlToMapping(xmlStream);
            for (Mapping map : mappings) {
                i++;
                // 补完，利用注释进行补完
                map = WinterParseCommentTools.replenishMapping(map);

                mList.add(createTableSQL(map));
            }

        } catch (IOException e) {
            throw new WinterException("第" + i + "节点 \nRead winter.xml unsuccessfully/winter.xml 读取失败");
        } catch (WinterException e) {
            // A WinterException from replenishing or building SQL is logged and then passed on
            // unchanged, so the caller gets no partial list.
            e.printStackTrace();
            throw e;
        }

        return mList;
    }

    /**
     * 根据Mapping对象获取 建表sql
     *
     * @param mapping
     * @return String 建表sql
     * @exception WinterException
     * 自定义异常
     */
    private String createTableSQL(Mapping mapping) throws WinterException {

        // Null is rejected here rather than failing later on getClassName.
        if (mapping == null) {
            throw new WinterException("mapping is not exists");
        }

        StringBuilder builder = new StringBuilder();
        Class<?> clazz = null;

        String classPath = mapping.getClassName();
        try {
            // On ClassNotFoundException clazz stays null. The id check below still runs, and then
            // the method returns an empty string.
            clazz = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // 检查主键
        String primaryKey = mapping.getId();
        // A primary key name is required: equalsIgnoreCase("") is just an emptiness test, so null
        // or "" throws before any SQL is written.
        if (primaryKey == null || primaryKey.equalsIgnoreCase("")) {
            throw new WinterException("你必须加入Id字段");
        }

        if (clazz != null) {

            // 获得表名 与类名一致
            String tableName = clazz.getSimpleName();
            // 获得所有属性值
            Field[] fields = clazz.getDeclaredFields();
            // 获得 不参与表格的 属性名
            List<String> withoutFields = mapping.getWithout();

            // Example: a class Foo with id "id" and the fields String id, int age, String name and
            // a field of a non-java type Bar gives "CREATE TABLE if not exists Foo ( id TEXT
            // primary key , age int   , name  TEXT  ); ", with the Bar field left out.
            builder.append("CREATE TABLE if not exists ");
            builder.append(tableName);
            builder.append(" ( ");

            // 处理主键
            builder.append(primaryKey).append(" TEXT primary key");

            // 遍历所有的属性
            for (Field item : fields) {

                String fieldName = item.getName();

                // The key column was already written as TEXT, whatever the field's Java type, so
                // the matching field is skipped to avoid a duplicate column.
                if (fieldName.equals(primaryKey)) {
                    // 当属性名与主键名重合时，不再设计表格中
                    continue;
                }

                // Names in the mapping's without list produce no column.
                if (withoutFields.contains(fieldName)) {
                    // 当属性名不参与生成的表格时，不在设计表格中
                    continue;
                }

                // if 基本类型
                if (item.getType().isPrimitive() == true) {

                    // Primitive fields use the Java type name itself as the column type, e.g. a
                    // long field ts becomes " , ts long  ".
                    builder.append(" , ").append(fieldName).append(" ");
                    builder.append(item.getType().getName()).append("  ");
                } else {
                    // else
                    // 非基本类型
                    String typeName = item.getType().getName();
                    // The pattern matches any name starting with "java", with the dot matching any
                    // character. So java.lang.Integer or java.math.BigDecimal pass, while
                    // application classes get no column.
                    boolean result = typeName.matches("^java.*");

                    if (result == false) {
                        // 非 java.* 类型，不参与生成表格
                        continue;
                    } else {
                        // java.* 类型，参与表格生成

                        // if 字符串
                        if (item.getType().getName().equals("java.lang.String") == true) {
                            builder.append(" , ").append(fieldName).append(" ");
                            builder.append(" TEXT ");
                        }
                        // else if java.util.Date 类型
                        else if ((item.getType().getName().equals("java.util.Date") == true)) {

                            // Date is the only type given DATE, and it is checked before the
                            // general java.* case below so it is not turned into TEXT.
                            builder.append(" , ").append(fieldName).append(" ");
                            builder.append(" DATE ");

                        }
                        // else if java.* 类型
                        else if (item.getType().getName().matches("^java.*")) {
                            // java.* 类型，转成 TEXT 类型
                            builder.append(" , ").append(fieldName).append(" ");
                            // Every other java.* type, such as java.lang.Integer or
                            // java.util.List, is declared TEXT.
                            builder.append(" TEXT ");

                        }
                    }
                }
            }

            builder.append(" ); ");

        }

        return builder.toString();

    }

    /**
     * 根据classpath在xml与注释中获取主键名<br/>
     * 含释标签，注解 <br/>
     * <br/>
     * 注意： xml优先级大于annotation
     *
     * @param classPath 表名
     * @return String 主键名
     * @exception WinterException 自定义异常处理
     */
    public String getIDName(String classPath) throws WinterException {
        // A null or empty class path throws before winter.xml is opened.
        if (classPath == null || classPath.equals("")) {
            throw (new WinterException("传入id值为空"));
        }
        try {
            xmlStream = context.getAssets().open("winter.xml");
        } catch (IOException e1) {
            throw (new WinterException("mapping is not exists"));

        }
        String id = null;
        // xml的解析结果
        List<Mapping> mappingXML = WinterParseXmlTools.xmlToMapping(xmlStream);
        // The loop does not stop at the first match, so if the XML maps the same class twice, the
        // later id wins.
        for (Mapping map : mappingXML) {

            if (classPath.equals(map.getClassName())) {

                id = map.getId();
            }

        }
        // get from annotation
        if (id == null) {
            // 重新打开文件流
            try {
                // A fresh stream is opened instead of reusing the one already handed to the XML
                // parser.
                xmlStream = context.getAssets().open("winter.xml");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 注释的解析结果
            List<Mapping> mappingComment = WinterParseCommentTools.commentToMapping(xmlStream);
            for (Mapping map : mappingComment) {

                // Annotation results are matched on the simple class name, whereas the XML pass
                // above compared the full class name, so the same classPath string is checked
                // against both forms.
                if (classPath.equals(map.getSimpleClassName())) {

                    id = map.getId();
                }

            }
        }
        // Null when neither source gives an id for classPath.
        return id;

    }

    /**
     * 类解析 解析出java实体类
     *
     * @param clazz
     * @param cursor
     * @return Object
     * @exception WinterException , IllegalAccessException ,
     * InstantiationException
     */
    public Object parseClass(Class<?> clazz, Cursor cursor) throws WinterException, InstantiationException,
            IllegalAccessException {

        // Needs a no-argument constructor the caller can reach; a failure there propagates as
        // InstantiationException or IllegalAccessException. The cursor must already sit on a row,
        // since nothing here moves it.
        Object object = clazz.newInstance();
        // 遍历所有属性 设置值
        Field[] fields = clazz.getDeclaredFields();

        for (Field item : fields) {
            String fieldName = item.getName();
            // 静态常量（如 Member.DEFAULT_VALUE）不是行的值
            if (Modifier.isStatic(item.getModifiers())) {
                // Static fields are skipped so they are not overwritten by a column of the same
                // name.
                continue;
            }
            // 表中没有对应字段的属性保持默认值
            if (cursor.getColumnIndex(fieldName) == -1) {
                // getColumnIndex returns -1 for a missing column, and such fields keep the value
                // the constructor gave them.
                continue;
            }

            if (item.getType().getName().equals("boolean") == true) {// 布尔型

                // Booleans are stored as integers: only 1 maps to true, so 0, 2 or -1 all give
                // false.
                int tmp = cursor.getInt(cursor.getColumnIndex(fieldName));
                boolean setValue = tmp == 1 ? true : false;
                // setAccessible lets the loop write private fields as well as public ones.
                item.setAccessible(true);
                item.set(object, setValue);
            } else if (item.getType().getName().equals("byte") == true) {// 字节型
                // The value is read as a short and then narrowed, so a stored 300 becomes (byte)
                // 300 = 44.
                short tmp = cursor.getShort(cursor.getColumnIndex(fieldName));
                byte setValue = (byte) tmp;
                item.setAccessible(true);
                item.set(object, setValue);

            } else if (item.getType().getName().equals("double") == true) {// 双精度

                double setValue = cursor.getDouble(cursor.getColumnIndex(fieldName));
                item.setAccessible(true);
                item.set(object, setValue);

            } else if (item.getType().getName().equals("float") == true) {// 浮点型
                float setValue = cursor.getFloat(cursor.getColumnIndex(fieldName));
                item.setAccessible(true);
                item.set(object, setValue);

            } else if (item.getType().getName().equals("int") == true) {// 整型
                int setValue = cursor.getInt(cursor.getColumnIndex(fieldName));
                item.setAccessible(true);
                item.set(object, setValue);

            } else if (item.getType().getName().equals("long") == true) {// 长整型

                long setValue = cursor.getLong(cursor.getColumnIndex(fieldName));
                item.setAccessible(true);
                item.set(object, setValue);

            } else if (item.getType().getName().equals("short") == true) {// 短整型

                short setValue = cursor.getShort(cursor.getColumnIndex(fieldName));
                item.setAccessible(true);
                item.set(object, setValue);

            } else if (item.getType().getName().equals("java.lang.String") == true) { // 字符串
                String setValue = cursor.getString(cursor.getColumnIndex(fieldName));
                item.setAccessible(true);
                item.set(object, setValue);
            } else if (item.getType().getName().equals("java.util.Date") == true) {// java日期类型
                Date setValue = AidTools.parseDate(cursor.getString(cursor.getColumnIndex(fieldName)));
                item.setAccessible(true);
                item.set(object, setValue);
            } else {
                // 其它数据类型，不处理
                item.getType().getName().matches("^java.*");
            }

        }
        // Fields whose type matched no branch, such as boxed numbers or application classes, are
        // returned untouched.
        return object;
    }

    /**
     * 当某个属性在数据库中不存在对应的字段时，将返回true
     *
     * @param className 表名
     * @param field     属性
     * @return true - 不参与 ，false - 参与
     * @throws WinterException
     */
    public boolean isWithout(String className, Field field) throws WinterException {
        boolean flag = false;
        if (field == null) {
            // A null field is reported as taking part, without reading winter.xml.
            return false;
        }
        try {
            xmlStream = context.getAssets().open("winter.xml");
        } catch (IOException e) {
            throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
        }
        // Matching below is by exact, case-sensitive field name, so "Email" does not match a field
        // named email.
        List<String> xmlWithOutList = WinterParseXmlTools.xmlToWithout(xmlStream, className);
        List<String> commentWithow;
        // Both lists are fetched up front, so the annotation source is consulted even when the XML
        // already excludes the field.
        commentWithow = WinterParseCommentTools.commentToWithow(className);

        // 先检查xml中配置的过滤字段
        if (xmlWithOutList != null && xmlWithOutList.size() != 0) {
            for (String item : xmlWithOutList) {
                if (field.getName().equals(item) == true) {
                    return true;
                }
            }
        }
        // 从注解中获取过滤内容
        if (commentWithow != null && commentWithow.size() != 0) {
            for (String item : commentWithow) {
                if (field.getName().equals(item) == true) {
                    return true;
                }
            }
        }
        // Reaching here means neither list named the field, so the result is false.
        return flag;
    }

    /**
     * 根据mapping对象获得删除表的sql数据
     *
     * @param mapping 映射对象
     * @param suffix  表名后缀，可为null
     * @return String 删除表的sql
     */
    private String dropTableSQL(Mapping mapping, String suffix) throws WinterException {

        if (mapping == null) {
            throw new WinterException("mapping is not exists");
        }

        StringBuilder builder = new StringBuilder();
        Class<?> clazz = null;

        String classPath = mapping.getClassName();// 获取类名
        try {
            // As in createTableSQL, an unloadable class leaves clazz null and yields an empty
            // string.
            clazz = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // 检查主键
        String primaryKey = mapping.getId();
        // The key is not used in DROP TABLE, but a mapping without one is still rejected, the same
        // as for create.
        if (primaryKey == null || primaryKey.equalsIgnoreCase("")) {
            throw new WinterException("你必须加入Id字段");
        }

        if (clazz != null) {

            String tableName = clazz.getSimpleName();// 获得表名 与类名一致
            builder.append("DROP TABLE IF EXISTS ");

            // A null suffix drops the base table. For example, class Foo with suffix "_bak" gives
            // "DROP TABLE IF EXISTS Foo_bak;", and an empty suffix gives the same as null.
            if (suffix == null) {
                builder.append(tableName);
            } else {
                builder.append(tableName).append(suffix);
            }
            builder.append(";");

        }

        return builder.toString();

    }

    /**
     * 获取备份删除数据库表的sql
     *
     * @param suffix 后缀
     * @return List<String>
     */
    public List<String> getDropTableSQLBySuffix(String suffix) {

        List<String> mList = new ArrayList<String>();
        try {
            xmlStream = context.getAssets().open("winter.xml");

            // 获到所有的mapping集合
            List<Mapping> mappings = WinterParseXmlTools.xmlToMapping(xmlStream);
            for (Mapping map : mappings) {

                // 补完，利用注释进行补完
                map = WinterParseCommentTools.replenishMapping(map);

                // With the same suffix as getBackupAndRenameTableNameSQL, these statements target
                // the tables it renamed, e.g. Foo_bak.
                mList.add(dropTableSQL(map, suffix));
            }

        } catch (IOException e) {
            // This method has no throws clause yet throws WinterException, which compiles only
            // because WinterException is unchecked; an IOException is wrapped into it.
            throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
        } catch (WinterException e) {
            e.printStackTrace();
            throw e;
        }

        return mList;

    }

    /**
     * 备份数据库表 mapping
     *
     * @param mapping
     * @return String sql
     */
    private String backupAndRenameTableName(Mapping mapping, String suffix) {

        if (mapping == null) {
            throw new WinterException("mapping is not exists");
        }

        // Unlike dropTableSQL, the suffix is mandatory here: null or "" throws.
        if (suffix == null || suffix.length() == 0) {
            throw new WinterException("suffix is not exists");
        }

        StringBuilder builder = new StringBuilder();
        Class<?> clazz = null;

        String classPath = mapping.getClassName();
        try {
            clazz = Class.forName(classPath);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // 检查主键
        String primaryKey = mapping.getId();
        if (primaryKey == null || primaryKey.equalsIgnoreCase("")) {
            throw new WinterException("你必须加入Id字段");
        }

        if (clazz != null) {

            // 获得表名 与类名一致
            String tableName = clazz.getSimpleName();

            // Example: class Foo with suffix "_bak" gives "ALTER TABLE Foo RENAME TO  Foo_bak",
            // with no trailing semicolon.
            builder.append("ALTER TABLE ");
            builder.append(tableName);
            builder.append(" RENAME TO  ");
            builder.append(tableName).append(suffix);

        }

        return builder.toString();
    }

    /**
     * 获取备份数据库表名的sql
     *
     * @param suffix 后缀
     * @return List<String>
     */
    public List<String> getBackupAndRenameTableNameSQL(String suffix) {

        List<String> mList = new ArrayList<String>();
        try {
            xmlStream = context.getAssets().open("winter.xml");

            // 获到所有的mapping集合
            List<Mapping> mappings = WinterParseXmlTools.xmlToMapping(xmlStream);
            for (Mapping map : mappings) {

                // 补完，利用注释进行补完
                map = WinterParseCommentTools.replenishMapping(map);

                // Walks the mappings the same way as getCreateTableSQL, one rename statement per
                // mapping.
                mList.add(backupAndRenameTableName(map, suffix));
            }

        } catch (IOException e) {
            // An IOException becomes a WinterException, as in getDropTableSQLBySuffix.
            throw new WinterException("Read winter.xml unsuccessfully/winter.xml 读取失败");
        } catch (WinterException e) {
            e.printStackTrace();
            throw e;
        }

        return mList;
    }

}
