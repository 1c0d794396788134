/*
 * Generates Java entity classes from MySQL tables through BeetlSQL. The connecting constructors
 * build an SQLManager over a simple MySQL connection, with SQL files loaded from the "/sql"
 * classpath folder and MysqlNameConversion for naming. A debug interceptor is optional; another
 * constructor takes an existing manager instead. print and printAll write generated code to the
 * console. createJavaFile writes source files under the project's Java source path using the
 * pojo.btl template, either for the tables it is given or for every table listed by "show tables".
 * A failure on one table is printed and generation moves on to the next.
 */
package com.boot.core.plugin.beetlsql;

import cn.hutool.core.util.StrUtil;

import java.util.List;
import java.util.Map;

import org.beetl.sql.core.ClasspathLoader;
import org.beetl.sql.core.ConnectionSource;
import org.beetl.sql.core.ConnectionSourceHelper;
import org.beetl.sql.core.Interceptor;
import org.beetl.sql.core.SQLLoader;
import org.beetl.sql.core.SQLManager;
import org.beetl.sql.core.SQLReady;
import org.beetl.sql.core.db.DBStyle;
import org.beetl.sql.core.db.MySqlStyle;
import org.beetl.sql.core.kit.GenKit;
import org.beetl.sql.ext.DebugInterceptor;
import org.beetl.sql.ext.gen.GenConfig;
import org.beetl.sql.ext.gen.SourceGen;

public class PojoKit {
    /**
     * Assigned once by a constructor and used by every method.
     */
    public SQLManager sqlManager;

    public PojoKit(String host, String dataBaseName, String userName, String password) {
       // Uses port 3306 and turns debug on.
       this(host, 3306,dataBaseName, userName, password ,true);
    }

    public PojoKit(String host, String dataBaseName, String userName, String password, boolean debug) {
        this(host, 3306,dataBaseName, userName, password ,debug);
    }

    public PojoKit(String host, Integer port, String dataBaseName, String userName, String password, boolean debug) {
        String url = StrUtil.format("jdbc:mysql://{}:{}/{}?useUnicode=true&characterEncoding=UTF-8&serverTimezone=GMT%2B8&useSSL=false",
                host,port, dataBaseName);
        ConnectionSource source = ConnectionSourceHelper.getSimple("com.mysql.jdbc.Driver", url, userName, password);
        DBStyle mysql = new MySqlStyle();
        SQLLoader loader = new ClasspathLoader("/sql");
        MysqlNameConversion nc = new MysqlNameConversion();

        if (debug) {
            // Debug mode adds BeetlSQL's DebugInterceptor; otherwise an empty interceptor array is
            // passed.
            sqlManager = new SQLManager(mysql, loader, source, nc, new Interceptor[]{new DebugInterceptor()});
        } else {
            sqlManager = new SQLManager(mysql, loader, source, nc, new Interceptor[]{});
        }
    }

    public PojoKit(SQLManager sqlApi) {
        sqlManager = sqlApi;
    }

    public void print(String tableName) {
        try {
            sqlManager.genPojoCodeToConsole(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createJavaFile(String packages, String ignore, String[] tableName) {
        // The template is read from this classpath location.
        GenConfig config = new GenConfig("/com/boot/core/plugin/beetlsql/pojo.btl");
        config.setOutputPackage(packages);

        // 生成实现 序列化的实体类
        config.setImplSerializable(true);
        // 设置忽略生成字段前缀
        config.setIgnorePrefix(ignore);

        // An empty table array means "generate every table in the database".
        if (tableName.length==0){
            List<Map> execute = sqlManager.execute(new SQLReady("show tables"),Map.class);
            execute.forEach(map -> {
                // Each "show tables" row holds one column, so this inner loop runs once per table
                // with the table name as its value.
                map.forEach((key, value) -> {
                    try {
                        String srcPath = GenKit.getJavaSRCPath();
                        SourceGen sourceGen = new SourceGen(sqlManager, value.toString(), packages, srcPath, config);
                        sourceGen.gen();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            });
        }else {
            for (int i = 0; i < tableName.length; i++) {
                try {
                    String srcPath = GenKit.getJavaSRCPath();
                    SourceGen sourceGen = new SourceGen(sqlManager, tableName[i], packages, srcPath, config);
                    sourceGen.gen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void printAll() {
        // Runs the same table listing as createJavaFile but prints the code instead of writing
        // files.
        List<Map> execute = sqlManager.execute(new SQLReady("show tables"),Map.class);
        execute.forEach(map -> {
            try {
                // "show tables" 每行只有一列，列名随库名变化
                sqlManager.genPojoCodeToConsole(map.values().iterator().next().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


}
