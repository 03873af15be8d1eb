/*
 * Runs each data row of a solutions CSV through the import agent. main loads the CSV lines and the
 * two properties files and hands them to importRows. importRows turns each row into the agent's
 * input, checks that a solution may be added, and preprocesses the input with the defaults. main
 * then prints each result, numbered from 1. Each row is handled on its own: when one row throws,
 * its exception text becomes its result and the next row goes on.
 */
package com.calvodex.servicedesk.examples;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.servicedesk.imports.SolutionImportAgent;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The import engine's part for a file of solutions: each row of a CSV file (first line the headers) goes through the
 * solutions' import agent, as the login of the setting example.login. Prints what each row would import, or why it is
 * refused. Arguments: the CSV file, the field mappings (field name=header) and the default values (field name=value),
 * both properties files.
 */
public class SolutionImportRunner {
	public static void main(String[] args) throws Exception {
		ServiceDeskUtil.setLoggedInUser(ServiceDeskUtil.getSetting("example.login"));
		// The results line up with the data rows, so Row 1 is the line just after the header.
		List<Object> results = importRows(Files.readAllLines(Path.of(args[0])), load(args[1]), load(args[2]));
		for (int i = 0; i < results.size(); i++) {
			Object result = results.get(i);
			System.out.println("Row " + (i + 1) + (result instanceof JSONObject ? ": would import " : ": refused: ") + result);
		}
	}

	/** For each data row of the CSV lines, the input that would be imported (a JSONObject) or why the row is refused (a String). */
	public static List<Object> importRows(List<String> csvLines, Properties mappings, Properties defaults) throws Exception {
		SolutionImportAgent agent = new SolutionImportAgent("Solutions");
		Entity entity = Entity.getByName("solution");
		// The first line must be the header; an empty file makes get(0) throw.
		Vector<String> headers = cells(csvLines.get(0));
		List<Object> results = new ArrayList<>();
		for (String line : csvLines.subList(1, csvLines.size())) {
			try {
				// The mappings and the headers tell the agent which cell of this row fills which
				// field.
				JSONObject input = agent.getInputData(null, null, entity, mappings, headers, cells(line));
				results.add(agent.isAuthorizedForEntityOperation(EntityOperation.ADD, null, null, input)
						? agent.preProcessDataBeforeImport("solution", input, EntityOperation.ADD, entity.getPath(), null, defaults)
						: "not allowed to add solutions");
			} catch (Exception e) {
				// A failing row gets its exception text as its result, and the loop goes on with
				// the next row.
				results.add(e.toString());
			}
		}
		return results;
	}

	/** The cells of a CSV line: commas separate them, except inside double quotes, where "" stands for one quote. */
	private static Vector<String> cells(String line) {
		// Each line is parsed on its own, so a cell cannot span lines. For example, a,"b,c","say
		// ""hi""" gives the three cells a, b,c and say "hi". A lone quote only switches quoting
		// and is not kept.
		Vector<String> cells = new Vector<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				cell.append(c);
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		// The last cell is added after the loop, so a trailing comma gives an empty last cell and
		// an empty line gives one empty cell.
		cells.add(cell.toString());
		return cells;
	}

	private static Properties load(String file) throws Exception {
		Properties properties = new Properties();
		// Files.newBufferedReader decodes UTF-8, so the properties files are read as UTF-8 text
		// rather than with Latin-1 escapes.
		try (Reader reader = Files.newBufferedReader(Path.of(file))) {
			properties.load(reader);
		}
		return properties;
	}
}
