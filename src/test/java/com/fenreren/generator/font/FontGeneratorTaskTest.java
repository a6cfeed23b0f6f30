/*
 * Drives the generator through its Ant task. A build file written into a temporary folder declares
 * the task and points it at one font and its list. Each test then runs the target and checks
 * either the outputs and project property, or a BuildException when an attribute is bad.
 */
package com.fenreren.generator.font;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the generator from an Ant build file.
 */
class FontGeneratorTaskTest
{
    @TempDir
    Path dir;

    /**
     * Writes a.ejf holding only A (width 5), a list that names it, and a build file whose task tag
     * also gets the extra attributes; cache="false" makes every run convert.
     */
    private Project project(String attributes) throws IOException
    {
        TestFonts.ejf(this.dir.resolve("src/fonts/a.ejf"), new int[][] { { 'A', 5 } });
        Files.writeString(this.dir.resolve("src/demo.fonts.list"), "fonts/a.ejf\n");
        Path build = this.dir.resolve("build.xml");
        Files.writeString(build, "<project name=\"fonts\" default=\"fonts\">"
            + "<taskdef name=\"fontGenerator\" classname=\"com.fenreren.generator.font.FontGeneratorTask\"/>"
            + "<target name=\"fonts\"><fontGenerator sourcePath=\"" + this.dir.resolve("src") + "\" outputDirectory=\"" + this.dir.resolve("out") + "\""
            + " propertiesFile=\"" + this.dir.resolve("fonts.properties") + "\" verbose=\"1\" cache=\"false\" " + attributes + "/></target></project>");
        Project project = new Project();
        project.init();
        ProjectHelper.configureProject(project, build.toFile());
        return project;
    }

    @Test
    void convertsAndSetsTheEndiannessProperty() throws IOException
    {
        Project project = project("endianness=\"big\"");
        project.executeTarget("fonts");

        assertEquals("true", project.getProperty("isBigEndian"));
        // A single range A–A: 12 fixed bytes + 2 for identifier 33 + 8 for "demo" + 1 range count
        // = 23, aligned to 24, plus one 8-byte range entry = 32.
        assertEquals("8 0 6 3 12 8 1 33 demo 32", TestFonts.read(this.dir.resolve("out/fonts/a.ejf_raw"), true).get("header"));
        assertTrue(Files.readString(this.dir.resolve("fonts.properties")).contains("ej.microui.user.fonts=/fonts/a.ejf_raw"));
    }

    @Test
    void failsTheBuildOnAnError() throws IOException
    {
        // An invalid format value must end the build with a BuildException, not just print a
        // message.
        Project project = project("endianness=\"big\" format=\"x\"");
        assertThrows(BuildException.class, () -> project.executeTarget("fonts"));
    }
}
