package airdata;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the air data server behind Constant.SERVICE_HTTP, which can't be reached
 * here (see AirDataServer): the areas, monitoring sites and town stations of city 371300 and their
 * hourly readings, generated on demand from a fixed seed, rated by the national AQI rules
 * (HJ 633-2012). Hours are counted as local epoch hours.
 */
final class AirData {
	static final long SEED = 371300L;
	/** Pollutant order used by every array here: PM2.5, PM10, SO2, NO2, CO, O3. */
	static final String[] CODES = { "132", "107", "101", "141", "106", "108" };
	static final String[] NAMES = { "PM2.5", "PM10", "SO2", "NO2", "CO", "O3" };
	static final String[] CN = { "细颗粒物", "可吸入颗粒物", "二氧化硫", "二氧化氮", "一氧化碳", "臭氧" };
	static final String[] LEVELS = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染" };
	private static final double[] BASE = { 42, 78, 14, 34, 0.9, 68 };
	/** Annual (CO 24-hour, O3 8-hour) grade II standards, the divisors of the composite index. */
	static final double[] STANDARD = { 35, 70, 60, 40, 4, 160 };
	private static final int[] IAQI = { 0, 50, 100, 150, 200, 300, 400, 500 };
	/** 24-hour breakpoints (O3: 8-hour) and 1-hour breakpoints (PM: the 24-hour ones). */
	private static final double[][] BP24 = { { 0, 35, 75, 115, 150, 250, 350, 500 },
			{ 0, 50, 150, 250, 350, 420, 500, 600 }, { 0, 50, 150, 475, 800, 1600, 2100, 2620 },
			{ 0, 40, 80, 180, 280, 565, 750, 940 }, { 0, 2, 4, 14, 24, 36, 48, 60 },
			{ 0, 100, 160, 215, 265, 800 } };
	private static final double[][] BP1 = { BP24[0], BP24[1], { 0, 150, 500, 650, 800 },
			{ 0, 100, 200, 700, 1200, 2340, 3090, 3840 }, { 0, 5, 10, 35, 60, 90, 120, 150 },
			{ 0, 160, 200, 300, 400, 800, 1000, 1200 } };

	static final String CITY = "371300";
	static final String[][] AREAS = { { CITY, "临沂城区" }, { "371302", "兰山区" }, { "371311", "罗庄区" },
			{ "371312", "河东区" }, { "371313", "经济区" }, { "371314", "高新区" } };
	private static final double[][] CENTER = { { 35.05, 118.35 }, { 35.07, 118.34 }, { 34.99, 118.30 },
			{ 35.09, 118.41 }, { 35.03, 118.44 }, { 35.01, 118.27 } };
	/** id, name, area, KZJB. Ids 1xxx are city sites, 2xxx town and street stations. */
	private static final String[][] PLACES = { { "1001", "市监测站", "371302", "国控" },
			{ "1002", "兰山区政府", "371302", "省控" }, { "1003", "金雀山公园", "371302", "市控" },
			{ "1004", "罗庄区政府", "371311", "国控" }, { "1005", "罗庄工业园", "371311", "市控" },
			{ "1006", "傅庄", "371311", "市控" }, { "1007", "河东开发区", "371312", "国控" },
			{ "1008", "凤凰岭", "371312", "市控" }, { "1009", "沂河湿地", "371312", "市控" },
			{ "1010", "经开区管委会", "371313", "省控" }, { "1011", "朱保", "371313", "市控" },
			{ "1012", "高新区管委会", "371314", "省控" }, { "1013", "罗西", "371314", "市控" },
			{ "1014", "科技园", "371314", "市控" },
			{ "2001", "军分区", "371302", "镇街" }, { "2002", "临沂大学", "371302", "镇街" },
			{ "2003", "鲁南制药厂", "371302", "镇街" }, { "2004", "南坛新区", "371302", "镇街" },
			{ "2005", "枣园镇", "371302", "镇街" }, { "2006", "新光毛纺厂", "371311", "镇街" },
			{ "2007", "洪福酒业", "371311", "镇街" }, { "2008", "褚墩镇", "371311", "镇街" },
			{ "2009", "河东区政府", "371312", "镇街" }, { "2010", "汤河镇", "371312", "镇街" },
			{ "2011", "临沂经济开发区", "371313", "镇街" }, { "2012", "梅家埠街道", "371313", "镇街" },
			{ "2013", "高新区翠湖嘉园", "371314", "镇街" }, { "2014", "高新区桑莱斯", "371314", "镇街" } };

	/** A site or station. */
	static final class Place {
		final int n;
		final String id, name, area, kzjb;
		final boolean town;
		final double lat, lon;

		Place(int n, String[] row) {
			this.n = n;
			id = row[0];
			name = row[1];
			area = row[2];
			kzjb = row[3];
			town = id.startsWith("2");
			double[] c = CENTER[areaIndex(area)];
			lat = c[0] + (rnd(n, 1, 0) - 0.5) * 0.05;
			lon = c[1] + (rnd(n, 2, 0) - 0.5) * 0.05;
		}
	}

	static final List<Place> ALL = new ArrayList<Place>();
	static {
		for (int i = 0; i < PLACES.length; i++)
			ALL.add(new Place(i, PLACES[i]));
	}

	static int areaIndex(String code) {
		for (int i = 0; i < AREAS.length; i++)
			if (AREAS[i][0].equals(code))
				return i;
		return -1;
	}

	/** Places for a comma list of codes: empty or "0" = all of the kind, an area code = its places of the kind, an id = that place. */
	static List<Place> find(String codes, boolean towns) {
		List<Place> out = new ArrayList<Place>();
		for (String code : (codes == null || codes.isEmpty() ? "0" : codes).split(","))
			for (Place p : ALL)
				if ((code.trim().equals(p.id) || p.town == towns && (code.trim().equals("0")
						|| code.trim().equals(CITY) || code.trim().equals(p.area))) && !out.contains(p))
					out.add(p);
		return out;
	}

	static long nowHour() {
		return key(LocalDateTime.now());
	}

	static long key(LocalDateTime t) {
		return t.truncatedTo(ChronoUnit.HOURS).toEpochSecond(ZoneOffset.UTC) / 3600;
	}

	static long key(LocalDate d) {
		return key(d.atStartOfDay());
	}

	static LocalDateTime time(long key) {
		return LocalDateTime.ofEpochSecond(key * 3600, 0, ZoneOffset.UTC);
	}

	private static long mix(long z) {
		z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
		z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
		return z ^ (z >>> 31);
	}

	static long hash(long a, long b, long c) {
		return mix(mix(mix(SEED ^ a) ^ b) ^ c);
	}

	/** Uniform in [0,1) from the seed and three numbers. */
	static double rnd(long a, long b, long c) {
		return (hash(a, b, c) >>> 11) * 0x1.0p-53;
	}

	/** Smooth noise in [0,1) along the hours, with knots every span hours. */
	private static double smooth(long a, long b, long t, int span) {
		long k = Math.floorDiv(t, span);
		double f = (1 - Math.cos(Math.PI * (t - k * span) / span)) / 2;
		return rnd(a, b, k) * (1 - f) + rnd(a, b, k + 1) * f;
	}

	/** Hourly concentration of pollutant p at place pl in hour t (CO mg/m3, others μg/m3). */
	static double conc(Place pl, long t, int p) {
		double winter = Math.cos(2 * Math.PI * (Math.floorDiv(t, 24) - 14) / 365.2425);
		double h = Math.floorMod(t, 24);
		double season = p == 5 ? 1 - 0.45 * winter : 1 + (p == 2 ? 0.6 : 0.45) * winter;
		double day = p == 5 ? 1 + 0.6 * Math.sin(2 * Math.PI * (h - 9) / 24)
				: 1 + 0.2 * Math.cos(4 * Math.PI * (h - 8) / 24);
		double e = smooth(-1, p == 5 ? 1 : 0, t, 60);
		double episode = p == 5 ? 0.6 + 0.8 * e : 0.3 + 0.5 * e + 2 * e * e * e;
		double local = (0.75 + 0.5 * smooth(pl.n, p, t, 5)) * (0.85 + 0.3 * rnd(pl.n, p, -7));
		return round(p, BASE[p] * season * day * episode * local);
	}

	static double round(int p, double v) {
		return p == 4 ? Math.round(v * 10) / 10.0 : Math.round(v);
	}

	static String fmt(int p, double v) {
		return p == 4 ? String.format(Locale.ROOT, "%.1f", round(p, v)) : String.valueOf((long) round(p, v));
	}

	/** Hourly averages over the places for hours from..to, row 0 = hour from. */
	static double[][] series(List<Place> ps, long from, long to) {
		double[][] s = new double[(int) (to - from + 1)][6];
		for (int i = 0; i < s.length; i++)
			for (int p = 0; p < 6; p++) {
				for (Place pl : ps)
					s[i][p] += conc(pl, from + i, p);
				s[i][p] /= Math.max(1, ps.size());
			}
		return s;
	}

	/** 8-hour O3 average ending at row i (needs i >= 7). */
	static double o3of8(double[][] s, int i) {
		double sum = 0;
		for (int k = i - 7; k <= i; k++)
			sum += s[k][5];
		return sum / 8;
	}

	/** Period values of rows a..b (a >= 7): averages, O3 = the largest 8-hour average. */
	static double[] period(double[][] s, int a, int b) {
		double[] v = new double[6];
		for (int i = a; i <= b; i++) {
			for (int p = 0; p < 5; p++)
				v[p] += s[i][p] / (b - a + 1);
			v[5] = Math.max(v[5], o3of8(s, i));
		}
		return v;
	}

	/** Daily values of the places for each day from..to, the last day cut at hour now. */
	static List<double[]> days(List<Place> ps, LocalDate from, LocalDate to, long now) {
		long start = key(from);
		double[][] s = series(ps, start - 7, Math.min(now, key(to) + 23));
		List<double[]> out = new ArrayList<double[]>();
		for (int a = 7; a < s.length; a += 24)
			out.add(period(s, a, Math.min(a + 23, s.length - 1)));
		return out;
	}

	static double[] mean(List<double[]> rows) {
		double[] v = new double[6];
		for (double[] r : rows)
			for (int p = 0; p < 6; p++)
				v[p] += r[p] / rows.size();
		return v;
	}

	/** Sub-index of a concentration: daily (24-hour, O3 8-hour) or hourly breakpoints. */
	static int iaqi(int p, double c, boolean daily) {
		double[] bp = daily ? BP24[p] : BP1[p];
		c = round(p, c);
		if (c > bp[bp.length - 1] && bp.length < 8)
			bp = daily ? BP1[p] : BP24[p];
		for (int i = 1; i < bp.length; i++)
			if (c <= bp[i])
				return (int) Math.ceil((IAQI[i] - IAQI[i - 1]) / (bp[i] - bp[i - 1]) * (c - bp[i - 1]) + IAQI[i - 1] - 1e-9);
		return 500;
	}

	static int[] iaqis(double[] v, boolean daily) {
		int[] r = new int[6];
		for (int p = 0; p < 6; p++)
			r[p] = iaqi(p, v[p], daily);
		return r;
	}

	static int aqi(int[] ia) {
		int m = 0;
		for (int x : ia)
			m = Math.max(m, x);
		return m;
	}

	/** Index of the primary pollutant, -1 when the AQI is 50 or less. */
	static int primary(int[] ia) {
		int m = 0;
		for (int p = 1; p < 6; p++)
			if (ia[p] > ia[m])
				m = p;
		return ia[m] > 50 ? m : -1;
	}

	static int level(int aqi) {
		return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6;
	}

	/** 综合指数: sum of the pollutants' averages over their annual standards. */
	static double composite(double[] v) {
		double sum = 0;
		for (int p = 0; p < 6; p++)
			sum += round(p, v[p]) / STANDARD[p];
		return sum;
	}
}
