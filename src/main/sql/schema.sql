-- The registry entries that the verifier refreshes and deletes, one row a service
CREATE TABLE IF NOT EXISTS service_entry (
    servicename      VARCHAR(255) NOT NULL,
    authURI          VARCHAR(255) NOT NULL,
    category         VARCHAR(255),
    service_type_uri VARCHAR(255),
    URL              TEXT,
    contact_email    VARCHAR(255),
    authoritative    VARCHAR(255),
    description      TEXT,
    signatureURL     TEXT,
    PRIMARY KEY (servicename, authURI)
);

-- The fields of a service's articles, e.g. (siminp1, articleName, seq)
CREATE TABLE IF NOT EXISTS service_article (
    servicename VARCHAR(255) NOT NULL,
    authURI     VARCHAR(255) NOT NULL,
    article     VARCHAR(64)  NOT NULL,
    field       VARCHAR(64)  NOT NULL,
    value       TEXT
);
