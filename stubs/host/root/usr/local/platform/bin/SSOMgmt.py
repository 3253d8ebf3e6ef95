#!/usr/bin/python3
# Stand-in for the appliance's single sign-on management script.
# argv: decode op:enable|dual|disable key:urlencoded-value ...
# It keeps the settings in the stand-in host's SSOConfig.xml and paconfig.conf and always rewrites the results file:
# <result-document><result>ok|fail</result><description>...</description></result-document>.
# It restarts nothing and reaches no access manager.
import sys
import time
import urllib.parse
import xml.etree.ElementTree as ET
from xml.sax.saxutils import escape

CONF = "/usr/local/platform/sso/conf"
XML_FILE = CONF + "/SSOConfig.xml"
PACONFIG = CONF + "/paconfig.conf"
APPS_FILE = CONF + "/SSOApps.xml"


def read_config():
    return {e.get("key"): (e.text or "") for e in ET.parse(XML_FILE).getroot().iter("entry")}


def write_config(props):
    lines = ['<?xml version="1.0" encoding="UTF-8" standalone="no"?>',
             '<!DOCTYPE properties SYSTEM "http://java.sun.com/dtd/properties.dtd">', "<properties>"]
    lines += ['<entry key="%s">%s</entry>' % (escape(k, {'"': "&quot;"}), escape(v)) for k, v in props.items()]
    with open(XML_FILE, "w") as f:
        f.write("\n".join(lines + ["</properties>", ""]))


def all_apps():
    return ",".join(a.findtext("name").strip() for a in ET.parse(APPS_FILE).getroot().iter("app"))


def enable(args, props, dual):
    for key in ("serverUrl", "agentUrl"):
        if not args.get(key, "").startswith(("http://", "https://")):
            return "fail", "%s must be an http or https URL." % key
    for key in ("profileName", "password", "moduleName"):
        if not args.get(key):
            return "fail", "%s is required." % key
    with open(PACONFIG, "w") as f:
        f.write("# Policy agent settings of the stand-in host; SSOMgmt.py writes them on enable\n")
        f.write("AM_SERVER_URL=%s\nAGENT_URL=%s\nAGENT_PROFILE_NAME=%s\n"
                % (args["serverUrl"], args["agentUrl"], args["profileName"]))
    props["loginmodulename"] = args["moduleName"]
    active = props.get("enable_current_list", "").strip()
    if not active and not dual:
        active = all_apps()
    props["active_list"] = active or " "
    return "ok", "Single sign-on is enabled for: %s" % (active or "no application")


def main(argv):
    args = {}
    for arg in argv[1:]:
        if ":" in arg:
            key, value = arg.split(":", 1)
            args[key] = urllib.parse.unquote_plus(value) if argv[0] == "decode" else value
    resultfile = args.get("resultfile")
    if not resultfile:
        print("no resultfile given", file=sys.stderr)
        return 2
    try:
        props = read_config()
        op = args.get("op")
        if op in ("enable", "dual"):
            result, description = enable(args, props, op == "dual")
        elif op == "disable":
            props["active_list"] = " "
            result, description = "ok", "Single sign-on is disabled."
        else:
            result, description = "fail", "Unknown operation %s." % op
        if result == "ok":
            write_config(props)
    except (OSError, ET.ParseError) as e:
        result, description = "fail", "The single sign-on settings could not be read or written: %s" % e
    if args.get("logfile"):
        with open(args["logfile"], "a") as log:
            log.write("%s op:%s restart:%s %s %s\n" % (time.strftime("%Y-%m-%d %H:%M:%S"), args.get("op"),
                                                       args.get("isTomcatRestart"), result, description))
    with open(resultfile, "w") as f:
        f.write("<result-document><result>%s</result><description>%s</description></result-document>\n"
                % (result, escape(description)))
    return 0 if result == "ok" else 1


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
