-- Sample rows: Ann (6001) has Bob (6002) as backup approver. Approval 6001 waits for Ann; 6002 is Ann's, moved to Bob
-- earlier; 6003 is Bob's own.
INSERT INTO AaaUser (USER_ID, FIRST_NAME) VALUES (6001, 'Ann'), (6002, 'Bob');
INSERT INTO BackupApproverConfig (CONFIGID, USERID, BACKUPUSERID) VALUES (6001, 6001, 6002);
INSERT INTO PendingApproval (APPROVALID, APPROVERID, MOVEDFROM) VALUES (6001, 6001, NULL), (6002, 6002, 6001), (6003, 6002, NULL);
