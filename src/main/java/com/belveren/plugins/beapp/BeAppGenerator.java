/*
 * Command-line entry point that reads four flag/value pairs and checks them. It then parses the
 * XML manifest into a BeApplication model and writes generated Java sources with JavaPoet. main
 * reports every missing or invalid option, prints usage and exits with status -1 before any
 * generation starts. generate builds one outer type named after the app that nests the enum, error
 * and parameter types. It then writes each type returned by PojoPoet as its own top-level class in
 * the same package.
 */
package com.belveren.plugins.beapp;

import com.belveren.plugins.beapp.model.BeAppConfig;
import com.belveren.plugins.beapp.model.BeApplication;
import com.belveren.plugins.beapp.parser.BeAppManifestParser;
import com.belveren.plugins.beapp.poet.EnumPoet;
import com.belveren.plugins.beapp.poet.ErrorPoet;
import com.belveren.plugins.beapp.poet.ParamPoet;
import com.belveren.plugins.beapp.poet.PojoPoet;
import com.belveren.plugins.beapp.poet.utils.PoetUtils;
import com.squareup.javapoet.TypeSpec;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class BeAppGenerator {
    public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {
        // Set before generate runs; this is static state on PoetUtils rather than a parameter
        // passed to the poets.
        PoetUtils.ANDROID_PLATFORM = false;

        String appName = null;
        String packageName = null;
        String manifestPath = null;
        String outputDirPath = null;

        File manifest = null;
        File outputDir = null;

        // Flags match case-insensitively and each takes the next argument as its value. The i <
        // args.length - 1 guard leaves a flag with no following argument unset. Unknown arguments
        // are ignored, and a repeated flag keeps its last value. Example: "-appName Foo -package
        // x.y" sets appName to Foo and packageName to x.y, skipping past both values.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-appName")) {
                if (i < args.length - 1) {
                    i++;
                    appName = args[i];
                }
            } else if (args[i].equalsIgnoreCase("-package")) {
                if (i < args.length - 1) {
                    i++;
                    packageName = args[i];
                }
            } else if (args[i].equalsIgnoreCase("-output")) {
                if (i < args.length - 1) {
                    i++;
                    outputDirPath = args[i];
                }
            } else if (args[i].equalsIgnoreCase("-manifest")) {
                if (i < args.length - 1) {
                    i++;
                    manifestPath = args[i];
                }
            }
        }

        // Every check below runs whatever earlier checks found, so all problems are printed before
        // exiting.
        boolean error = false;

        if (appName == null) {
            System.err.println("Missing appName parameter");
            error = true;
        }

        if (packageName == null) {
            System.err.println("Missing package parameter");
            error = true;
        }

        if (manifestPath == null) {
            System.err.println("Missing manifest parameter");
            error = true;
        } else {
            manifest = new File(manifestPath);
            // The manifest must already exist as a regular file; a directory path fails here.
            if (!manifest.exists() || !manifest.isFile()) {
                System.err.println(manifest.getAbsolutePath() + " doesn't exist or is not a file");
                error = true;
            }
        }

        if (outputDirPath == null) {
            System.err.println("Missing output parameter");
            error = true;
        } else {
            outputDir = new File(outputDirPath);
            // The output directory is never created here; it must already exist.
            if (!outputDir.exists() || !outputDir.isDirectory()) {
                System.err.println(outputDir.getAbsolutePath() + " doesn't exist or is not a directory");
                error = true;
            }
        }


        if (error) {
            System.out.println("Usage:");
            System.out.println("    -appName <appName> to specify the application name");
            System.out.println("    -package <package> to specify the base package");
            System.out.println("    -output <dir> to specify the output directory");
            System.out.println("    -manifest <path> to specify the manifest path");
            // Errors go to stderr and usage to stdout; exiting here means generate never receives
            // a null argument.
            System.exit(-1);
        }

        generate(manifest, outputDir, appName, packageName);
    }

    private static void generate(File manifest, File outputDir, String appName, String packageName) throws IOException, SAXException, ParserConfigurationException {
        // Parsing, I/O and parser-setup exceptions are not caught and propagate out of main.
        BeApplication beApp = BeAppManifestParser.parse(manifest);
        // Only name and appPackage are filled; manifestModule keeps its default and the other
        // config fields stay null or zero.
        BeAppConfig config = new BeAppConfig();
        config.name = appName;
        config.appPackage = packageName;

        List<TypeSpec> classes = new ArrayList<>();

        // These three types are nested inside one class named appName rather than written as
        // separate files.
        classes.add(EnumPoet.generate(beApp.getEnumerationList()));
        classes.add(ErrorPoet.generate(beApp.getResponseStatusCodeList()));
        classes.add(ParamPoet.generate(beApp));
        PoetUtils.writeClass(PoetUtils.generateWithInnerClasses(appName, classes, false, true), packageName, outputDir);

        // The list is reused for the POJO types, each written as a standalone file in packageName.
        classes = PojoPoet.generate(beApp, config);
        for (TypeSpec clazz : classes) {
            PoetUtils.writeClass(clazz, packageName, outputDir);
        }
    }
}
