/*
 * Serializable Lombok data holder carrying one event's zone, role, profession, level, power, VIP,
 * balance and party fields; @Data generates the getters, setters, equals, hashCode and toString.
 */
package main.sdk;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserEvent implements Serializable {
    private static final long serialVersionUID = 625935345941533312L;

    private String type;
    private String zoneid;
    private String zonename;

    private String roleid;
    private String rolename;

    /**
     * Profession ids start as "0" and the profession, gender and role names as "无", so these stay
     * non-null unless a setter clears them, while every other field starts null.
     */
    private String professionid = "0";
    private String profession = "无";
    private String gender = "无";
    private String professionroleid = "0";
    private String professionrolename = "无";

    private Integer rolelevel;
    private Long rolecreatetime;
    private Long power;//游戏战斗力

    private Integer vip;

    //元宝货币信息
    private Integer balanceid;
    private Integer balancename;
    private Integer balancenum;

    //工会
    private Long partyid;
    private String partyname;
    private String partyroleid;
    private String partyrolename;
}
