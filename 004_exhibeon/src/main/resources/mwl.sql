-- The worklist table that mwlDriver.xml maps (one row a scheduled procedure step).
CREATE TABLE worklist (
    acc varchar(16),
    pat_name varchar(64),
    pat_id varchar(64),
    modality varchar(16),
    sps_date varchar(8),
    sps_id int
);
