#!/usr/bin/perl
# Rewrites the resources extracted from the AARs so that Debian's aapt2 (from Android 10, API 29) accepts them.
# usage: fixres.pl <framework public attrs file> <compat res dir to write> <res dir>...
#  - <id name="x"/> becomes <item type="id" name="x"/>
#  - <macro> values are inlined and the macros dropped
#  - declare-styleable: no format on android: attrs, no duplicate attrs; android: attrs that the
#    framework lacks (lStar...) become local attrs of the same R field name (android_lStar)
#  - <dimen>30%</dimen> becomes an item of type dimen
#  - "@id/x" becomes "@+id/x" outside values; unknown android: attributes are dropped
#  - folders for API 30 and up are removed
use strict;
use warnings;
use File::Find;
use File::Path qw(remove_tree make_path);

my ($fwfile, $compat, @dirs) = @ARGV;
open(my $fh, '<', $fwfile) or die "$fwfile: $!";
my %fw = map { chomp; ($_ => 1) } <$fh>;
close $fh;

my (%macro, %local, @files);
for my $dir (@dirs) {
    opendir(my $dh, $dir) or next;
    for my $sub (readdir $dh) {
        next if $sub =~ /^\./;
        if ($sub =~ /-v(\d+)(-|$)/ && $1 >= 30) { remove_tree("$dir/$sub"); next; }
        find(sub { push @files, $File::Find::name if /\.xml$/ }, "$dir/$sub");
    }
    closedir $dh;
}

sub slurp { local $/; open(my $f, '<', $_[0]) or die "$_[0]: $!"; my $s = <$f>; close $f; $s }
sub spit { open(my $f, '>', $_[0]) or die "$_[0]: $!"; print $f $_[1]; close $f }

for my $file (@files) {
    next unless $file =~ m{/values[^/]*/[^/]+$};
    my $s = slurp($file);
    while ($s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg) { $macro{$1} = $2; }
}

for my $file (@files) {
    my $s = slurp($file);
    my $orig = $s;
    if ($file =~ m{/values[^/]*/[^/]+$}) {
        $s =~ s{<macro\s+name="[^"]+"\s*>.*?</macro>\s*}{}sg;
        $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        $s =~ s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
        $s =~ s{<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
        $s =~ s{<declare-styleable\b(.*?)</declare-styleable>}{fix_styleable($1)}sge;
        $s =~ s{<item\s+name="android:(\w+)"[^>]*>.*?</item>\s*}{$fw{$1} ? $& : ''}sge;
        $s =~ s{<item\s+name="android:(\w+)"[^>]*/>\s*}{$fw{$1} ? $& : ''}sge;
    } else {
        $s =~ s{"\@id/}{"\@+id/}g;
        $s =~ s{\s+android:(\w+)="[^"]*"}{$fw{$1} ? $& : ''}ge;
    }
    $s =~ s{\@macro/(\w+)}{exists $macro{$1} ? $macro{$1} : $&}ge;
    spit($file, $s) if $s ne $orig;
}

sub fix_styleable {
    my ($body) = @_;
    my %seen;
    $body =~ s{<attr\b([^>]*?)(/>|>.*?</attr>)\s*}{
        my ($attrs, $end) = ($1, $2);
        my ($name) = $attrs =~ /\bname="([^"]+)"/;
        if ($seen{$name}++) { '' }
        elsif ($name =~ /^android:(\w+)$/) {
            my $a = $1;
            if ($fw{$a}) { $attrs =~ s/\s*format="[^"]*"//; "<attr$attrs/>\n" }
            else { $local{"android_$a"} = 1; "<attr name=\"android_$a\"/>\n" }
        } else { "<attr$attrs$end\n" }
    }sge;
    "<declare-styleable$body</declare-styleable>";
}

make_path("$compat/values");
spit("$compat/values/attrs.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
    . join('', map { "    <attr name=\"$_\" format=\"float\"/>\n" } sort keys %local) . "</resources>\n");
