<?php
// Runs phpspec on a remote interpreter: the first argument is the phpspec executable (e.g. vendor/bin/phpspec),
// the others are handed on to it as its own command line.
if ($argc < 2) {
    fwrite(STDERR, "Usage: php phpspec.php <phpspec executable> [phpspec arguments...]\n");
    exit(1);
}
$phpspec = $argv[1];
$argv = array_merge(array($phpspec), array_slice($argv, 2));
$argc = count($argv);
$_SERVER['argv'] = $argv;
$_SERVER['argc'] = $argc;
require $phpspec;
