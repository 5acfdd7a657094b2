package com.lenovo.gps.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A route record. It is Serializable, so it can be passed whole in an Intent or Bundle.
 */
public class RouteJSON implements Serializable {
	public String route_id;// 路线ID
	public String user_head;// 用户头像
	public String user_nick;// 用户昵称
	public String create_time;// 创建时间
	public String location;// 城市
	public String route_image;// 路线图片
	public List<RoutePointJSON> route_line;// 路线轨迹点集合
	public int recommend_count;// 推荐数
}
