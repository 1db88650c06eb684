package main.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates the accessors, equals, hashCode and toString; chained accessors make each
 * setter return this, so calls can be chained.
 */
@Data
@Accessors(chain = true)
public class AppConfig {

    // app名称
    private String appName;
    //版本code(更新版本号)
    private Integer versionCode;
    //app version name
    private String versionName;
    //包名
    private String packageName;
    //app平台
    private String platform;
    //渠道号
    private String channel;
    //新版本下载地址(apk地址)
    private String downloadUrl;
    //更新的title
    private String updateTitle;
    //更新的内容
    private String updateContent;
}
