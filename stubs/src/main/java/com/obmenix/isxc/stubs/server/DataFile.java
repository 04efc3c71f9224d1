/* Part of the central server stand-in: reads its plain data file (format: see stubs/sample-data.txt). */
package com.obmenix.isxc.stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lines "kind | key=value | key=value ..."; blank lines and lines starting with # are skipped.
 */
public final class DataFile {
	private DataFile() {
	}

	/** One line of the file. */
	public static final class Record {
		public final String kind;
		private final Map<String, String> values = new LinkedHashMap<>();

		Record(String kind) {
			this.kind = kind;
		}

		/** The value, or null when the key is missing or empty. */
		public String get(String key) {
			String value = values.get(key);
			return value == null || value.isEmpty() ? null : value;
		}

		public String get(String key, String fallback) {
			String value = get(key);
			return value != null ? value : fallback;
		}

		public boolean getBool(String key) {
			return Boolean.parseBoolean(get(key));
		}

		public int getInt(String key, int fallback) {
			String value = get(key);
			return value != null ? Integer.parseInt(value) : fallback;
		}

		/** A comma-separated list, empty when missing. */
		public List<String> getList(String key) {
			String value = get(key);
			if (value == null) {
				return new ArrayList<>();
			}
			List<String> items = new ArrayList<>();
			for (String item : value.split(",")) {
				if (!item.isBlank()) {
					items.add(item.trim());
				}
			}
			return items;
		}

		/**
		 * A time: "+90s", "+15m", "+2h", "-1d" from now, or a local date-time "2030-01-31T08:00";
		 * fallback when missing.
		 */
		public long getTime(String key, long fallback) {
			String value = get(key);
			if (value == null) {
				return fallback;
			}
			if (value.startsWith("+") || value.startsWith("-")) {
				long amount = Long.parseLong(value.substring(0, value.length() - 1));
				char unit = value.charAt(value.length() - 1);
				long factor = switch (unit) {
					case 's' -> 1000L;
					case 'm' -> 60_000L;
					case 'h' -> 3_600_000L;
					case 'd' -> 86_400_000L;
					default -> throw new IllegalArgumentException("time unit: " + value);
				};
				return System.currentTimeMillis() + amount * factor;
			}
			return LocalDateTime.parse(value).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}
	}

	/** Reads every record; a line that is not "kind | key=value ..." raises IllegalArgumentException. */
	public static List<Record> read(Reader reader) {
		List<Record> records = new ArrayList<>();
		BufferedReader in = new BufferedReader(reader);
		try {
			String line;
			int number = 0;
			while ((line = in.readLine()) != null) {
				number++;
				line = line.strip();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\\|");
				Record record = new Record(fields[0].trim());
				for (int i = 1; i < fields.length; i++) {
					int eq = fields[i].indexOf('=');
					if (eq < 0) {
						throw new IllegalArgumentException("line " + number + ": no '=' in \"" + fields[i].trim() + "\"");
					}
					record.values.put(fields[i].substring(0, eq).trim(), fields[i].substring(eq + 1).trim());
				}
				records.add(record);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return records;
	}
}
