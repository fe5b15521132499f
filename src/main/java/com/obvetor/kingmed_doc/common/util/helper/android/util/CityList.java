/*
 * A static table, built once at class load, maps each province name to its city names.
 * Province_List is copied from the table's keys after the static block has run, because field
 * initializers and static blocks execute in declaration order. Select_city returns a fresh list on
 * each call, so callers can change what they get without touching the table. Lookups match the
 * province name exactly as it appears in Province_List, and the lists hold display names only,
 * with no codes.
 */
package com.obvetor.kingmed_doc.common.util.helper.android.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provinces (and municipalities / regions) of China with their main cities, for the city
 * picker. Municipalities list their districts.
 */
public class CityList {

	/**
	 * LinkedHashMap keeps the provinces in insertion order, which Province_List then copies; a
	 * HashMap would lose that order.
	 */
	private static final Map<String, String[]> CITIES = new LinkedHashMap<String, String[]>();

	static {
		// The order of entries below is the order the picker shows, and each array's order is the
		// order of its city list.
		CITIES.put("北京", new String[]{"东城区", "西城区", "朝阳区", "海淀区", "丰台区", "石景山区",
				"门头沟区", "房山区", "通州区", "顺义区", "昌平区", "大兴区", "怀柔区", "平谷区", "密云区", "延庆区"});
		CITIES.put("天津", new String[]{"和平区", "河东区", "河西区", "南开区", "河北区", "红桥区",
				"东丽区", "西青区", "津南区", "北辰区", "武清区", "宝坻区", "滨海新区", "宁河区", "静海区", "蓟州区"});
		CITIES.put("上海", new String[]{"黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区",
				"杨浦区", "闵行区", "宝山区", "嘉定区", "浦东新区", "金山区", "松江区", "青浦区", "奉贤区", "崇明区"});
		CITIES.put("重庆", new String[]{"渝中区", "江北区", "南岸区", "沙坪坝区", "九龙坡区", "大渡口区",
				"渝北区", "巴南区", "北碚区", "万州区", "涪陵区", "黔江区", "长寿区", "江津区", "合川区", "永川区"});
		CITIES.put("河北", new String[]{"石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口",
				"承德", "沧州", "廊坊", "衡水"});
		CITIES.put("山西", new String[]{"太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城",
				"忻州", "临汾", "吕梁"});
		CITIES.put("内蒙古", new String[]{"呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯",
				"呼伦贝尔", "巴彦淖尔", "乌兰察布", "兴安盟", "锡林郭勒盟", "阿拉善盟"});
		CITIES.put("辽宁", new String[]{"沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州", "营口",
				"阜新", "辽阳", "盘锦", "铁岭", "朝阳", "葫芦岛"});
		// The city 吉林 shares its province's name. Only province names are used as keys, so the
		// repeat does no harm.
		CITIES.put("吉林", new String[]{"长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城",
				"延边"});
		CITIES.put("黑龙江", new String[]{"哈尔滨", "齐齐哈尔", "鸡西", "鹤岗", "双鸭山", "大庆",
				"伊春", "佳木斯", "七台河", "牡丹江", "黑河", "绥化", "大兴安岭"});
		CITIES.put("江苏", new String[]{"南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港", "淮安",
				"盐城", "扬州", "镇江", "泰州", "宿迁"});
		CITIES.put("浙江", new String[]{"杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华", "衢州",
				"舟山", "台州", "丽水"});
		CITIES.put("安徽", new String[]{"合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵", "安庆",
				"黄山", "滁州", "阜阳", "宿州", "六安", "亳州", "池州", "宣城"});
		CITIES.put("福建", new String[]{"福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平", "龙岩",
				"宁德"});
		CITIES.put("江西", new String[]{"南昌", "景德镇", "萍乡", "九江", "新余", "鹰潭", "赣州", "吉安",
				"宜春", "抚州", "上饶"});
		CITIES.put("山东", new String[]{"济南", "青岛", "淄博", "枣庄", "东营", "烟台", "潍坊", "济宁",
				"泰安", "威海", "日照", "临沂", "德州", "聊城", "滨州", "菏泽"});
		CITIES.put("河南", new String[]{"郑州", "开封", "洛阳", "平顶山", "安阳", "鹤壁", "新乡", "焦作",
				"濮阳", "许昌", "漯河", "三门峡", "南阳", "商丘", "信阳", "周口", "驻马店", "济源"});
		CITIES.put("湖北", new String[]{"武汉", "黄石", "十堰", "宜昌", "襄阳", "鄂州", "荆门", "孝感",
				"荆州", "黄冈", "咸宁", "随州", "恩施"});
		CITIES.put("湖南", new String[]{"长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德", "张家界",
				"益阳", "郴州", "永州", "怀化", "娄底", "湘西"});
		CITIES.put("广东", new String[]{"广州", "深圳", "珠海", "汕头", "佛山", "韶关", "湛江", "肇庆",
				"江门", "茂名", "惠州", "梅州", "汕尾", "河源", "阳江", "清远", "东莞", "中山", "潮州",
				"揭阳", "云浮"});
		CITIES.put("广西", new String[]{"南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州", "贵港",
				"玉林", "百色", "贺州", "河池", "来宾", "崇左"});
		CITIES.put("海南", new String[]{"海口", "三亚", "三沙", "儋州"});
		CITIES.put("四川", new String[]{"成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元", "遂宁",
				"内江", "乐山", "南充", "眉山", "宜宾", "广安", "达州", "雅安", "巴中", "资阳", "阿坝",
				"甘孜", "凉山"});
		CITIES.put("贵州", new String[]{"贵阳", "六盘水", "遵义", "安顺", "毕节", "铜仁", "黔西南",
				"黔东南", "黔南"});
		CITIES.put("云南", new String[]{"昆明", "曲靖", "玉溪", "保山", "昭通", "丽江", "普洱", "临沧",
				"楚雄", "红河", "文山", "西双版纳", "大理", "德宏", "怒江", "迪庆"});
		CITIES.put("西藏", new String[]{"拉萨", "日喀则", "昌都", "林芝", "山南", "那曲", "阿里"});
		CITIES.put("陕西", new String[]{"西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中", "榆林",
				"安康", "商洛"});
		CITIES.put("甘肃", new String[]{"兰州", "嘉峪关", "金昌", "白银", "天水", "武威", "张掖", "平凉",
				"酒泉", "庆阳", "定西", "陇南", "临夏", "甘南"});
		// 海南 appears here as a city as well as a province key; city names are never used as keys,
		// so the two stay separate.
		CITIES.put("青海", new String[]{"西宁", "海东", "海北", "黄南", "海南", "果洛", "玉树", "海西"});
		CITIES.put("宁夏", new String[]{"银川", "石嘴山", "吴忠", "固原", "中卫"});
		CITIES.put("新疆", new String[]{"乌鲁木齐", "克拉玛依", "吐鲁番", "哈密", "昌吉", "博尔塔拉",
				"巴音郭楞", "阿克苏", "克孜勒苏", "喀什", "和田", "伊犁", "塔城", "阿勒泰", "石河子"});
		// The two special administrative regions list their main areas in place of cities.
		CITIES.put("香港", new String[]{"香港岛", "九龙", "新界"});
		CITIES.put("澳门", new String[]{"澳门半岛", "氹仔", "路环"});
		CITIES.put("台湾", new String[]{"台北", "新北", "桃园", "台中", "台南", "高雄", "基隆", "新竹",
				"嘉义"});
	}

	/** The provinces, in picker order. */
	public static final List<String> Province_List = new ArrayList<String>(CITIES.keySet());

	/** The cities of a province from Province_List; an empty list for any other name. */
	public static List<String> Select_city(String province) {
		// A null or unknown name finds no entry and yields an empty, modifiable list rather than
		// null, so a picker can bind it directly.
		String[] cities = CITIES.get(province);
		if (cities == null) {
			return new ArrayList<String>();
		}
		// Copies into a new ArrayList. Arrays.asList alone would be fixed-size and backed by the
		// table's array, so caller edits would reach the table.
		return new ArrayList<String>(Arrays.asList(cities));
	}
}
