/*
 * Checks, against real files in the property folder, that per-site settings written through
 * SsoProperty read back, that PropertyLoader turns a site file into the SSO DB flag and filter
 * list SsoUtil answers with, and that SsoUtil's setters save the file. The folder is emptied once
 * before any test, so each test sees only the files it writes itself. Each test uses its own site
 * codes, so no two tests touch the same file.
 */
package com.dalsarix.sso.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Site settings files, their loading and the SSO DB flag and filter pages, in the folder that
 * sso.prop.dir names.
 */
public class SsoSettingsTest {

	/**
	 * Shared by all tests; its getPropDirectory result has the site code and .properties appended
	 * directly, so it needs a trailing separator.
	 */
	private static SsoProperty prop = SsoUtil.getSsoProperty();

	@BeforeClass
	public static void emptyFolder() {
		// listFiles returns null when the folder is missing, so the folder must exist before the
		// run; a failed delete is ignored.
		File[] files = new File(prop.getPropDirectory()).listFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	private static File writeFile(String siteCd, String text) throws Exception {
		File file = new File(prop.getPropDirectory() + siteCd + ".properties");
		FileOutputStream out = new FileOutputStream(file);
		// ISO-8859-1 is the encoding java.util.Properties uses for byte streams, so the text is
		// read back exactly as given.
		out.write(text.getBytes("ISO-8859-1"));
		out.close();
		return file;
	}

	@Test
	public void propertyFileIsWrittenAndRead() throws Exception {
		// Written with pf but read with PF, so the test expects both cases of the code to reach
		// the same file; the filter list comes back space-joined with a trailing space.
		prop.writeSsoProperty("pf", false, Arrays.asList(new String[] { "/a", "/b" }));
		Properties props = prop.readSsoProperty("PF");
		assertEquals("false", props.getProperty(SsoProperty.SSO_APPLY));
		assertEquals("/a /b ", props.getProperty(SsoProperty.SSO_FILTER));
		try {
			prop.readSsoProperty("NOFILE");
			fail("a site with no file must throw");
		} catch (Exception expected) {
		}
	}

	@Test
	public void loaderLoadsNewerSiteFile() throws Exception {
		// TRUE in upper case still turns the flag on, and /x /y comes back joined by the given
		// separator with one after each entry: /x,/y,.
		writeFile("LDA", "SSO_APPLY=TRUE\nSSO_FILTER=/x /y\n");
		new PropertyLoader(prop, "LDA").run();
		assertTrue(SsoUtil.isSSODBApply("LDA"));
		assertEquals("/x,/y,", SsoUtil.getDBFilterList("LDA", ","));

		// A value other than true, here yes, is expected to turn the flag off, while a file
		// without SSO_APPLY (LDC) leaves it on.
		writeFile("LDB", "SSO_APPLY=yes\n");
		new PropertyLoader(prop, "LDB").dorun();
		assertFalse(SsoUtil.isSSODBApply("LDB"));

		writeFile("LDC", "SSO_FILTER=/z\n");
		new PropertyLoader(prop, "LDC").dorun();
		assertTrue(SsoUtil.isSSODBApply("LDC"));
		assertEquals("/z,", SsoUtil.getDBFilterList("LDC", ","));

		// The file is dated ten seconds back, so after the flag is set off in memory the loader is
		// expected to treat the file as not newer and keep false rather than reload true.
		writeFile("LDD", "SSO_APPLY=true\n").setLastModified(System.currentTimeMillis() - 10000L);
		SsoUtil.setSSODBApplyExt("LDD", false);
		new PropertyLoader(prop, "LDD").dorun();
		assertFalse(SsoUtil.isSSODBApply("LDD"));
	}

	@Test
	public void ssoDbFlagAnswersFromEachSiteFile() throws Exception {
		// A site with no file answers on; after SITEB is read once, rewriting it to true is not
		// picked up, as the last assert expects false.
		assertTrue(SsoUtil.isSSODBApply("NOFILE1"));
		prop.writeSsoProperty("SITEA", true, null);
		prop.writeSsoProperty("SITEB", false, null);
		assertTrue(SsoUtil.isSSODBApply("SITEA"));
		assertFalse(SsoUtil.isSSODBApply("SITEB"));

		prop.writeSsoProperty("SITEB", true, null);
		assertFalse(SsoUtil.isSSODBApply("SITEB"));
	}

	@Test
	public void settersSaveTheSiteFile() throws Exception {
		SsoUtil.setSSODBApply("SAVEA", false);
		assertEquals("false", prop.readSsoProperty("SAVEA").getProperty(SsoProperty.SSO_APPLY));

		SsoUtil.setDBFilterList("SAVEB", "/m /n");
		Properties props = prop.readSsoProperty("SAVEB");
		assertEquals("true", props.getProperty(SsoProperty.SSO_APPLY));
		assertEquals("/m /n ", props.getProperty(SsoProperty.SSO_FILTER));

		// initDBFilterList on a site that already has a list keeps /m /n; a null separator gives
		// newline-joined entries, and an unknown site gives an empty string.
		SsoUtil.initDBFilterList("SAVEB", "/other");
		assertEquals("/m\n/n\n", SsoUtil.getDBFilterList("SAVEB", null));
		assertEquals("", SsoUtil.getDBFilterList("UNKNOWN", ","));
	}
}
