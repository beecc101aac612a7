#!/usr/bin/env python3
"""Rewrites excluded-sources.txt: the files of src/main/java that do not compile yet.

Run from the project's root: python3 tools/update-excluded.py [--keep] [-- extra mvn args]
Starts from the whole tree (or, with --keep, from the current list) and compiles (mvn -o compile)
again and again, each time leaving out the files that had errors, until the rest compiles; the first
round compiles the whole tree, to list the errors of every file at once.
Errors in stubs/ or in generated sources stop it: those have to be mended, not left out.
"""
import os, re, shutil, subprocess, sys

LIST = 'excluded-sources.txt'
SRC = 'target/src/main/java/'
kt = re.compile(r'^(?:e: |\[ERROR\] )(?:file://)?(/\S+?\.kt)')
jv = re.compile(r'^\[ERROR\] (/\S+?\.java):\[\d+,\d+\]')
crash = re.compile(r'FileAnalysisException: While analysing (/\S+?\.kt)')  # a compiler crash at that file


def clean_app_classes():
    """Drops the classes of earlier rounds (the library classes that the build unpacked stay)."""
    keep = set()
    listed = 'target/android/extracted-classes.txt'
    if os.path.exists(listed):
        keep = set(open(listed).read().split('\n'))
    shutil.rmtree('target/kotlin-classes', ignore_errors=True)
    for root, _, files in os.walk('target/classes'):
        for f in files:
            p = os.path.abspath(os.path.join(root, f))
            if f.endswith('.class') and p not in keep:
                os.remove(p)


def main():
    args = sys.argv[1:]
    extra = args[args.index('--') + 1:] if '--' in args else []
    excluded = set()
    if '--keep' in args and os.path.exists(LIST):
        excluded = {l.strip() for l in open(LIST) if l.strip() and not l.startswith('#')}
    for rnd in range(1, 100):
        with open(LIST, 'w') as f:
            f.writelines(p + '\n' for p in sorted(excluded))
        clean_app_classes()
        # from the whole tree, the first round is the compile-everything run
        k1 = ['-Pall'] if rnd == 1 and not excluded else []
        out = subprocess.run(['mvn', '-B', '-o', 'compile', *k1, *extra], capture_output=True, text=True).stdout
        bad, outside = set(), set()
        for line in out.splitlines():
            m = kt.match(line) or (not k1 and jv.match(line)) or crash.search(line)
            if not m:
                continue
            path = m.group(1)
            if SRC in path:
                bad.add(path.split(SRC, 1)[1])
            else:
                outside.add(path)
        print(f'round {rnd}: {len(excluded)} left out, {len(bad)} more with errors', flush=True)
        if outside:
            print('errors outside src/main/java (mend them):', *sorted(outside), sep='\n  ')
            open('target/update-excluded.log', 'w').write(out)
            sys.exit(1)
        if not bad and not k1:
            if 'BUILD SUCCESS' not in out:
                open('target/update-excluded.log', 'w').write(out)
                sys.exit('build failed without a file error: see target/update-excluded.log')
            break
        excluded |= bad
    print(f'{len(excluded)} files left out of the build')


if __name__ == '__main__':
    main()
