/*
 * Describes one member in a team ranking: id, nickname, avatar, score, level, rank, slogan and
 * several yes/no markers, plus a group position. Every value except mGroupPosition is a String,
 * including the flags and numbers. Comparisons such as sorting by rank or score must parse them
 * first, and any of them is null until it is set.
 */
package com.mobile.chilinehealth.model;

public class TeamRankMember
{
  private String uid;// 成员id
  private String nickname;// 成员昵称
  private String avatar;// 头像
  private String step;//成员分数
  private String level;//等级
  /**
   * The friend, manager and paid-manager flags are stored as strings; this class gives no meaning
   * to their values.
   */
  private String isMyFriend;// 是否是好友
  private String lastsyncTime;// 上次同步更新
  private String ismanager;// 是否是经理人
  private String ismerchantrunpay;// 商务经理人是否为付费
  private String rank;// 成员排名
  private String declaration;// 宣言/口号
  /**
   * This is the only int field, so it reads 0, not null, before setmGroupPosition is called.
   */
  private int mGroupPosition;// 组id

  public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUid()
  {
    return uid;
  }

  public void setUid(String uid)
  {
    this.uid = uid;
  }

  public String getNickname()
  {
    return nickname;
  }

  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }

  public String getAvatar()
  {
    return avatar;
  }

  public void setAvatar(String avatar)
  {
    this.avatar = avatar;
  }

  public String getStep()
  {
    return step;
  }

  public void setStep(String step)
  {
    this.step = step;
  }

  public String getIsMyFriend()
  {
    return isMyFriend;
  }

  public void setIsMyFriend(String isMyFriend)
  {
    this.isMyFriend = isMyFriend;
  }

  public String getLastsyncTime()
  {
    return lastsyncTime;
  }

  public void setLastsyncTime(String lastsyncTime)
  {
    this.lastsyncTime = lastsyncTime;
  }

  public String getIsmanager()
  {
    return ismanager;
  }

  public void setIsmanager(String ismanager)
  {
    this.ismanager = ismanager;
  }

  public String getRank()
  {
    return rank;
  }

  public void setRank(String rank)
  {
    this.rank = rank;
  }

  public String getDeclaration()
  {
    return declaration;
  }

  public void setDeclaration(String declaration)
  {
    this.declaration = declaration;
  }

  public String getIsmerchantrunpay()
  {
    return ismerchantrunpay;
  }

  public void setIsmerchantrunpay(String ismerchantrunpay)
  {
    this.ismerchantrunpay = ismerchantrunpay;
  }

  public int getmGroupPosition()
  {
    return mGroupPosition;
  }

  public void setmGroupPosition(int mGroupPosition)
  {
    this.mGroupPosition = mGroupPosition;
  }

}
