#!/bin/bash
# Installs and starts MariaDB where missing, loads the registry schema, then builds and tests the verifier
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS registry;
    CREATE USER IF NOT EXISTS 'verifier'@'localhost' IDENTIFIED BY 'verifier';
    GRANT ALL ON registry.* TO 'verifier'@'localhost';"
mariadb registry < src/main/sql/schema.sql
mvn -B package
